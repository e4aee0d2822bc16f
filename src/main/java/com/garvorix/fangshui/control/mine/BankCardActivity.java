/*
 * Shows the user's saved bank cards, lets one card be picked by tapping its row, deletes a card
 * through a swipe menu, and submits a withdrawal to the picked card. The card list is fetched on
 * every onResume, so coming back from AddCardActivity reloads it, as does a finished delete, and
 * each reload replaces bankList with fresh objects. The selection is kept in each Bank's checked
 * flag. The row-tap handler sets it, the adapter reads it to paint rows, and the withdraw button
 * reads it to find the target card. The "type" extra picks the request: "Guarantee" sends
 * guarMoney with guraId, and any other value sends withdrawlsInsert with the money extra.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.Bank;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置银行卡
 */
public class BankCardActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private SwipeMenuListView listView;
    @FindViewById(id = R.id.add)
    private ImageView addIv;
    @FindViewById(id = R.id.withdraw)
    private TextView withdrawTv;

    private ConfirmDialog confirmDialog;
    private WaitDialog waitDialog;
    /**
     * Each successful fetch replaces this list as a whole, so an index or checked flag kept across
     * a reload points into the old list.
     */
    private List<Bank> bankList = new ArrayList<>();
    /**
     * Set from the "type" extra in initView and becomes null when that extra is absent. Only
     * "mine" hides the withdraw button, and only "Guarantee" switches the request.
     */
    private String type = "";
    /**
     * Read with a default of 0, so a caller that passes no amount submits "0.0".
     */
    private Double money;
    /**
     * Set only in the "Guarantee" case; a missing int extra yields "-1".
     */
    private String guraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);

        // initView must run here, before onResume calls initData, because initData uses the
        // waitDialog that initView creates.
        initView();
    }

    /**
     * Loads the cards and refreshes the list. The wait dialog is closed whether the request
     * succeeds or not.
     */
    private void initData(){
        waitDialog.show();
        UserBo.bankList((NewResultCallBack) (requestCode, result) -> {
            if(result.isSuccess()){
                bankList = result.getListObj(Bank.class);
                adapter.notifyDataSetChanged();
            }else{
                result.printErrorMsg();
            }
            waitDialog.dismiss();
        });
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        PrintUtil.log("http---->type:" + type);
        money=getIntent().getDoubleExtra("money",0);
        // "mine".equals(type) is false for a null type, so an activity opened without the extra
        // still shows the withdraw button.
        if (!"mine".equals(type)) {
            withdrawTv.setVisibility(View.VISIBLE);
        } else {
            withdrawTv.setVisibility(View.GONE);
        }
        if (type != null && type.equals("Guarantee")){
            // The int extra is turned into text, for example 12 becomes "12".
            guraId=getIntent().getIntExtra("guraId",-1)+"";
            withdrawTv.setVisibility(View.VISIBLE);
        }
        confirmDialog = new ConfirmDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        initListView();

        listView.setAdapter(adapter);
        addIv.setOnClickListener(view -> {
            startActivity(new Intent(mActivity, AddCardActivity.class));
        });

        withdrawTv.setOnClickListener(view -> {
            // The scan keeps the id of the last checked card, and -1 means no card is checked. Row
            // taps leave at most one card checked, so this is normally the single selection.
            int bankId = -1;
            for (int ii = 0; ii < bankList.size(); ii++) {
                if (bankList.get(ii).isChecked()) {
                    bankId = bankList.get(ii).getId();
                }
            }
            if (bankId == -1) {
                PrintUtil.toastMakeText("请选择银行卡");
                return;
            }

            if ("Guarantee".equals(type)) {
                waitDialog.show();
                // A guarantee withdrawal keeps the screen open on success, while the ordinary
                // withdrawal below finishes it.
                UserBo.guarMoney(guraId,bankId+"",(NewResultCallBack) (requestCode, result) -> {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("质保金提现成功");
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                });
            } else {
                waitDialog.show();
                // money is sent as the Double's string form, for example 250.5 becomes "250.5" and
                // 300 becomes "300.0".
                UserBo.withdrawlsInsert(bankId, money+"", (NewResultCallBack) (i, result) -> {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("提现成功");
                        finish();
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                });
            }
        });
    }

    private void initListView() {
        // Every row gets one red delete item, 200 wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(mActivity);
                item.setWidth(200);
                item.setBackground(R.color.color_red);
                item.setTitleColor(Color.parseColor("#ffffff"));
                item.setTitle("删除");
                item.setTitleSize(14);
                menu.addMenuItem(item);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItem(int position, SwipeMenu menu) {

            }

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The confirmation captures the swiped position, and deleteCard reads the card at
                // that index only when the user confirms.
                confirmDialog.setConfirmListener("确认删除该银行卡？", v -> {
                    deleteCard(position);
                });
                confirmDialog.show();
                return false;
            }
        });
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            // Position of the selected row, or -1 when none is selected. It persists across taps
            // so that a second tap on the same row can clear the selection.
            int currentNum = -1;

            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }

            @Override
            public void onItemClick(int pos) {
                // The list may have been reloaded since the last tap, so drop a selection that no
                // longer matches a checked card.
                if (currentNum >= bankList.size() || (currentNum != -1 && !bankList.get(currentNum).isChecked())) {
                    currentNum = -1;
                }
                // Clearing every flag first keeps at most one card checked. Trace: with nothing
                // selected, tapping row 2 checks it and sets currentNum to 2. Tapping row 2 again
                // clears all flags and sets currentNum to -1. Tapping row 0 while row 2 is
                // selected moves the check to row 0.
                for (Bank bank : bankList) {
                    bank.setChecked(false);
                }
                if (currentNum == -1) {
                    bankList.get(pos).setChecked(true);
                    currentNum = pos;
                } else if (currentNum == pos) {
                    for (Bank bank : bankList) {
                        bank.setChecked(false);
                    }
                    currentNum = -1;
                } else if (currentNum != pos) {
                    for (Bank bank : bankList) {
                        bank.setChecked(false);
                    }
                    if (pos != -1) {
                        bankList.get(pos).setChecked(true);
                        currentNum = pos;
                    }
                }
                // Repaints so that each row's checkbox and background follow the new flags.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes the card at the given list position. On success it reloads the list through
     * initData, which opens the wait dialog again for the reload request.
     */
    private void deleteCard(int position) {
        waitDialog.show();
        UserBo.bankDelete(bankList.get(position).getId(), (NewResultCallBack) (requestCode, result) -> {
            if (result.isSuccess()) {
                PrintUtil.toastMakeText("删除银行卡成功");
                initData();
            } else {
                result.printErrorMsg();
            }
            waitDialog.dismiss();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Binds bankList to rows; getItem and getItemId both just return the position.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            TextView nameTv;
            TextView bankNameTv;
            TextView bankCardTv;
            TextView branchTv;
            CheckBox checkBox;
            View cardBg;

            public ViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.name);
                bankNameTv = (TextView) convertView.findViewById(R.id.bank_name);
                bankCardTv = (TextView) convertView.findViewById(R.id.bank_card);
                branchTv = (TextView) convertView.findViewById(R.id.branch);
                checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                cardBg = convertView.findViewById(R.id.card_bg);
            }
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_bank_card, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setTag(pos);
            holder.nameTv.setText(bankList.get(pos).getNickName());
            holder.bankNameTv.setText(bankList.get(pos).getBankName());
            // 卡号每四位加一个空格
            holder.bankCardTv.setText(bankList.get(pos).getBankCard().replaceAll(".{4}(?!$)", "$0 "));
            holder.branchTv.setText(bankList.get(pos).getBranch());

            // The click only repaints. getView then sets the box back from the card's checked
            // flag, so tapping the box itself does not change the selection; only a row tap does.
            holder.checkBox.setOnClickListener(view -> {
                notifyDataSetChanged();
            });

            // Checked cards get the pink background and all others the blue one.
            if (bankList.get(pos).isChecked()) {
                holder.checkBox.setChecked(true);
                holder.cardBg.setBackgroundResource(R.drawable.bg_radius_pink_5);
            } else {
                holder.checkBox.setChecked(false);
                holder.cardBg.setBackgroundResource(R.drawable.bg_radius_blue_5);
            }


            return convertView;
        }
    };
}
