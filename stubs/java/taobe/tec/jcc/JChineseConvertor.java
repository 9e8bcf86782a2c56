/*
 * Stand-in for the jcc JChineseConvertor (traditional/simplified Chinese): hands the conversion
 * on to opencc4j.
 */
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

public class JChineseConvertor {
    private static JChineseConvertor instance;

    private JChineseConvertor() {
    }

    /**
     * Never throws here, unlike jcc, which reads its conversion table first.
     */
    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    /**
     * Traditional to simplified Chinese; other characters pass unchanged.
     */
    public String t2s(String text) {
        return text == null ? null : ZhConverterUtil.toSimple(text);
    }
}
