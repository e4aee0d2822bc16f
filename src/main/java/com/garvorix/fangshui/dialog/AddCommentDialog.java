/*
 * Bottom-sheet dialog that posts the typed text through SelectBo.addComment with the forum,
 * comment and recipient ids given by the setters. The ids should be set before the user presses
 * send, because the click handler reads the fields at that moment. A wait dialog covers the
 * request, and the result callback closes both it and this dialog.
 */
package com.garvorix.fangshui.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;

public class AddCommentDialog extends GeekDialog {
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.send)
    private View sendTv;

    private WaitDialog waitDialog;
    private String forumId;

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    private String commentId;
    private String toUserId;

    public AddCommentDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_comment_add, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);

        waitDialog = new WaitDialog(mActivity);

        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                // Empty text is rejected with a toast before any request is made, and the dialog
                // stays open so the user can type.
                if(TextUtils.isEmpty(content)){
                    PrintUtil.toastMakeText("请先输入内容");
                    return;
                }

                waitDialog.show();
                SelectBo.addComment(forumId, commentId, toUserId, content, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int requestCode, Result result) {
                        if(result.isSuccess()){
                            PrintUtil.toastMakeText("评论成功");
                            // Text is cleared only on success, so after a failure the typed
                            // content is still there if the same dialog is shown again.
                            contentEt.setText("");
                        }else{
                            result.printErrorMsg();
                        }

                        waitDialog.dismiss();

                        // The dialog closes on success and failure alike, after the wait dialog
                        // has been dismissed.
                        dismiss();
                    }
                });
            }
        });
    }
}
