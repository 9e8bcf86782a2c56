/*
 * A focusable popup 300 dp wide and as tall as the screen, built from popup_play_detail. setData
 * fills the title, line buttons and episode buttons. setPlayLines rebuilds only the line buttons
 * and keeps the list and selection in fields, so a line button can redraw the panel itself.
 * Selections reach the player only as EventBus posts; the panel never changes playback directly.
 */
package info.privenix.dididh.mvp.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.Episode;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.util.DensityUtils;
import info.privenix.dididh.util.StringUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Side panel over a full-screen player: the title, the lines and the episodes of the play detail.
 * Tapping a line posts its index as SWITCH_PLAY_LINE_BY_POPUP, tapping an episode posts its link as
 * SWITCH_PLAY_EPISODE; either closes the panel.
 */
public class PlayDetailPanel extends PopupWindow {
    private final Context context;
    private final TextView titleText;
    private final QMUIFloatLayout linesLayout;
    private final QMUIFloatLayout episodesLayout;
    private List<String> lines;
    private int selectedLine = 0;

    public PlayDetailPanel(Context context) {
        // The fourth argument, true, makes the popup focusable, so it takes key events such as
        // back while shown.
        super(LayoutInflater.from(context).inflate(R.layout.popup_play_detail, null),
                DensityUtils.dpToPx(300), ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        View content = getContentView();
        titleText = content.findViewById(R.id.tv_panel_title);
        linesLayout = content.findViewById(R.id.qfl_panel_lines);
        episodesLayout = content.findViewById(R.id.qfl_panel_episodes);
        // The background is black at 0xCC alpha, so the video stays faintly visible behind the
        // panel.
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setOutsideTouchable(true);
    }

    public void setData(PlayDetail playDetail) {
        titleText.setText(playDetail.getTitle());
        setPlayLines(playDetail.getLines(), selectedLine);

        episodesLayout.removeAllViews();
        // The old episode buttons are removed first, so a PlayDetail with a null episode list
        // leaves the episode area empty.
        if (playDetail.getEpisode() == null) {
            return;
        }
        for (Episode episode : playDetail.getEpisode()) {
            QMUIRoundButton button;
            // The episode marked as selected comes from a different layout and gets no click
            // listener, so tapping the episode already playing does nothing.
            if (episode.isSelect()) {
                button = (QMUIRoundButton) LayoutInflater.from(context).inflate(R.layout.item_episode_selected, null);
            } else {
                button = (QMUIRoundButton) LayoutInflater.from(context).inflate(R.layout.item_episode, null);
                button.setOnClickListener(v -> {
                    dismiss();
                    // The panel closes before the post, and the post carries the episode's link,
                    // not its position.
                    EventBus.getDefault().post(episode.getLink(), "SWITCH_PLAY_EPISODE");
                });
            }
            button.setText(episode.getName());
            episodesLayout.addView(button);
        }
    }

    /**
     * Rebuilds the line buttons around the given selection.
     */
    public void setPlayLines(List<String> lines, int currentLine) {
        // The list is stored even when empty, because line-button clicks read this.lines to
        // rebuild the panel.
        this.lines = lines;
        selectedLine = currentLine;
        linesLayout.removeAllViews();
        // When StringUtils.isEmpty judges the list empty, the buttons stay cleared while the list
        // and selection are still recorded. A currentLine outside the list marks no button as
        // selected.
        if (StringUtils.isEmpty(lines)) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            QMUIRoundButton button;
            // As with episodes, the selected line gets a distinct layout and no listener.
            if (i == selectedLine) {
                button = (QMUIRoundButton) LayoutInflater.from(context).inflate(R.layout.item_line_selected, null);
            } else {
                button = (QMUIRoundButton) LayoutInflater.from(context).inflate(R.layout.item_line, null);
                final int index = i;
                button.setOnClickListener(v -> {
                    // The panel rebuilds with the new selection before closing, so reopening it
                    // shows that line highlighted. The posted index is zero-based.
                    setPlayLines(this.lines, index);
                    dismiss();
                    EventBus.getDefault().post(index, "SWITCH_PLAY_LINE_BY_POPUP");
                });
            }
            // Labels count from 1 while indexes count from 0; index 2 is shown as 线路3.
            button.setText("线路" + (i + 1));
            linesLayout.addView(button);
        }
    }

    public int getSelectedLineIndex() {
        // This is the zero-based index from the last setPlayLines call or line tap, and it is 0
        // before either.
        return selectedLine;
    }

    public void showAt(View anchor) {
        // The panel is pinned to the top-right corner of the anchor's window, at zero offset.
        showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, 0);
    }
}
