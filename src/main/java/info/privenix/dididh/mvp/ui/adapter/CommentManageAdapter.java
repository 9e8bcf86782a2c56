/*
 * convert fills a text-only row from a CommentItem, with the page title above the author. Nothing
 * is loaded from the network and no clicks are registered here.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.util.StringUtils;

import java.util.List;

/**
 * Comments in the comment manager: the page they were made on, the author, time and text; a reply
 * names the user it answers before its text.
 */
public class CommentManageAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {

    public CommentManageAdapter(@Nullable List<CommentItem> data) {
        super(R.layout.item_comment_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        // tv_title carries the title of the page the comment belongs to.
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_time, item.getCreateTime());
        // This is the same reply prefix as the comment list: reply nickname abc and content ok
        // show "@abc ok".
        if (StringUtils.isNotEmpty(item.getReplyNickname())) {
            helper.setText(R.id.tv_content, "@" + item.getReplyNickname() + " " + item.getContent());
        } else {
            helper.setText(R.id.tv_content, item.getContent());
        }
    }
}
