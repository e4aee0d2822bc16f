/*
 * Bottom dialog for adding an increase or decrease item: the user picks an item name from a
 * ChooseDialog and enters an amount, and both are passed to a ConfirmListener. At construction,
 * initData loads the item names asynchronously from UserBo.decreaseList and splits them into
 * upList and downList. setConfirmListener must be called before the name field is tapped, because
 * it sets the placeholder text and the type field that decides which list the chooser shows.
 */
package com.garvorix.fangshui.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.User;

import java.util.ArrayList;
import java.util.List;

public class AddConditionDialog extends GeekDialog {
    @FindViewById(id = R.id.name)private TextView nameTv;
    @FindViewById(id = R.id.money)private EditText moneyEt;
    @FindViewById(id = R.id.confirm)private TextView confirmTv;
    @FindViewById(id = R.id.cancel)private ImageView cancel;

    private ChooseDialog chooseDialog;
    private ConfirmListener confirmListener;
    private List<User> decreaseList = new ArrayList<>();
    private List<String> upList = new ArrayList<>();
    private List<String> downList = new ArrayList<>();
    private String conditionName;
    private String type;

    public AddConditionDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_add_condition, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);

        initData();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        chooseDialog = new ChooseDialog(mActivity);

        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is null until setConfirmListener runs, so a tap before that call throws. If
                // the server response has not arrived yet, the chosen list is still empty and the
                // chooser shows no rows.
                if(type.equals("up")){
                    chooseDialog.setConfirmListener(upList, new ChooseDialog.ChooseListener() {
                        @Override
                        public void choose(String content) {
                            nameTv.setText(content);
                            conditionName = content;
                        }
                    });
                    chooseDialog.show();
                }else{
                    chooseDialog.setConfirmListener(downList, new ChooseDialog.ChooseListener() {
                        @Override
                        public void choose(String content) {
                            nameTv.setText(content);
                            conditionName = content;
                        }
                    });
                    chooseDialog.show();
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    String money = moneyEt.getText().toString();
                    // A label still showing either placeholder means no name was picked since
                    // setConfirmListener reset it; the check is needed because conditionName keeps
                    // the previous choice across resets.
                    if(nameTv.getText().equals("请选择增项名称") || nameTv.getText().equals("请选择减项名称")){
                        PrintUtil.toastMakeText("请选择增减项");
                        return;
                    }
                    if(TextUtils.isEmpty(money)){
                        PrintUtil.toastMakeText("请输入金额");
                        return;
                    }
                    // The amount is passed on as raw text; only emptiness is checked here.
                    confirmListener.confirm(conditionName, money);
                }
                // When no listener is set, the dialog just closes without validating anything.
                dismiss();
            }
        });
    }

    private void initData(){
        UserBo.decreaseList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {

                if(result.isSuccess()){
                    decreaseList = result.getListObj(User.class);
                    for(int i = 0; i < decreaseList.size(); i ++){
                        // Items whose type is "yes" become increase names and all others become
                        // decrease names; the lists are only appended to, and initData runs once
                        // per dialog.
                        if(decreaseList.get(i).getType().equals("yes")){
                            upList.add(decreaseList.get(i).getName());
                        }else{
                            downList.add(decreaseList.get(i).getName());
                        }
                    }
                }else{
                    result.printErrorMsg();
                }

            }
        });
    }

    public void setConfirmListener(String type, ConfirmListener confirmListener){
        this.confirmListener = confirmListener;
        moneyEt.setText("");
        nameTv.setText(type);
        // The placeholder text doubles as the mode selector: the increase placeholder selects
        // "up", and any other string selects "down".
        if(type.equals("请选择增项名称")){
            this.type = "up";
        }else{
            this.type = "down";
        }
    }

    public interface ConfirmListener{
        void confirm(String name, String money);
    }
}
