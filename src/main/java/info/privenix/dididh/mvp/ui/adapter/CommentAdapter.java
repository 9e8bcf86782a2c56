/*
 * convert fills a row from a CommentItem. Plain fields go straight into their text views, and the
 * content gets a reply prefix when a reply nickname exists. The avatar loads as a round image
 * through ApiClient.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.StringUtils;

import java.util.List;

/**
 * Comments under a detail or play page: avatar, nickname, time and text; a reply names the user
 * it answers before its text.
 */
public class CommentAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {

    public CommentAdapter(@Nullable List<CommentItem> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_time, item.getCreateTime());
        // For example, reply nickname abc and content hi give "@abc hi". With no reply nickname,
        // the content is shown alone.
        if (StringUtils.isNotEmpty(item.getReplyNickname())) {
            helper.setText(R.id.tv_content, "@" + item.getReplyNickname() + " " + item.getContent());
        } else {
            helper.setText(R.id.tv_content, item.getContent());
        }
        ImageView avatar = helper.getView(R.id.iv_avatar);
        // isCircle asks the loader for a round avatar. No placeholder is given, so the view stays
        // as it was until the image arrives.
        ApiClient.getInstance().loadImage(helper.itemView.getContext(), ImageLoaderConfig.builder()
                .imageView(avatar)
                .url(item.getAvatar())
                .isCircle(true)
                .build());
    }
}
