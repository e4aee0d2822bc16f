/*
 * Edits a list of budget lines, each with a name, a unit picked from a fixed list and a price, and
 * returns them to the caller as comma-joined strings. initLayout builds one row per entry of the
 * comma-joined "explain", "com" and "price" intent extras, or a single row when "explain" is
 * absent; the add button appends more rows. Each unit field opens the shared chooseDialog. submit
 * walks the layout's rows in order, validates them and sets result code 21 with four joined
 * strings before finishing.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.ChooseDialog;

import java.util.ArrayList;
import java.util.List;

public class PickInfoNewNextActivity extends BaseActivity {
    private ChooseDialog chooseDialog;
    @FindViewById(id = R.id.item_layout)
    private LinearLayout itemLayout;
    @FindViewById(id = R.id.add_layout)
    private LinearLayout addLayout;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    /**
     * Unit options for the chooser, filled from unitStrArr in initView.
     */
    private List<String> chooseList = new ArrayList<>();

    private String explain;
    private String com_2;
    private String price;

    private String[] explainArray;
    private String[] comArray;
    private String[] priceArray;

    private boolean isWirte;

    private List<String> nameList = new ArrayList<>();
    private List<String> unitList = new ArrayList<>();
    private List<String> priceList = new ArrayList<>();
    private List<String> numberList = new ArrayList<>();

    /**
     * Number of rows built in initLayout; at least 1, since splitting any string yields at least
     * one element.
     */
    private int number=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_info_new_next);
        initView();
    }

    private void initView() {
        chooseDialog = new ChooseDialog(mActivity);


        // unitStrArr is a field initializer declared further down, but field initializers run at
        // construction, so it is filled before onCreate reaches this loop.
        for (int i = 0; i < unitStrArr.length; i++) {
            chooseList.add(unitStrArr[i]);
        }


        initLayout();
    }

    private void initLayout(){
        isWirte = getIntent().getBooleanExtra("isWrite", false);
        explain=getIntent().getStringExtra("explain");
        com_2=getIntent().getStringExtra("com");
        price=getIntent().getStringExtra("price");

        if (explain!=null){
            explainArray=explain.split(",");
            // The limit of -1 keeps trailing empty entries, so a row with no unit still gets a
            // slot; e.g. "元/m," gives two entries, the second empty. The name and price splits
            // drop trailing empties.
            comArray=com_2.split(",", -1);
            priceArray=price.split(",");
            // The row count follows the explain entries, so the unit and price arrays need at
            // least as many entries.
            number=explainArray.length;
        }else {
            number=1;
        }
        for (int i=0;i<number;i++){
            View view = mInflater.inflate(R.layout.item_all_together, null);

            TextView edit1=(TextView) view.findViewById(R.id.edit1);
            TextView edit2=(TextView) view.findViewById(R.id.unit);
            EditText edit3=(EditText) view.findViewById(R.id.edit2);

            // Fields are prefilled only when the caller sets "isWrite"; otherwise rows start empty
            // even if the extras were sent.
            if (isWirte){
                edit1.setText(explainArray[i]);
                edit2.setText(comArray[i]);
                edit3.setText(priceArray[i]);
            }

            edit3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String temp = editable.toString().trim();

                    // A leading dot gets a leading zero, e.g. ".5" becomes "0.5"; setText fires
                    // this watcher again with the new text.
                    if (temp.indexOf(".") == 0) {
                        edit3.setText("0" + editable);
                    }

                    // 小数点后至多保留两位
                    if (temp.indexOf(".") != -1) {
                        String beforeStr = temp.substring(0, temp.indexOf("."));
                        // afterStr includes the dot, so a length of 4 or more means three or more
                        // decimals. For example, "12.345" gives beforeStr "12" and afterStr
                        // ".345", and the text is cut to "12.34".
                        String afterStr = temp.substring(temp.indexOf("."), temp.length());
                        if (afterStr.length() >= 4) {
                            edit3.setText(beforeStr + "." + afterStr.substring(1, 3));
                            PrintUtil.toastMakeText("至多保留2位小数");
                            return;
                        }
                    }
                }
            });

            ImageView close = (ImageView) view.findViewById(R.id.item_close);
            // The first row has no close button, so the layout always keeps at least one row.
            if (i==0){
                close.setVisibility(View.GONE);
            }else {
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemLayout.removeView(view);
                    }
                });
            }

            // Each row's unit label gets its own listener, which points the shared dialog's
            // callback at this label before showing it.
            final TextView unitBudgetTv = (TextView) view.findViewById(R.id.unit);
            unitBudgetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDialog.setConfirmListener(chooseList, new ChooseDialog.ChooseListener() {
                        @Override
                        public void choose(String chosseText) {
                            unitBudgetTv.setText(chosseText);
                        }
                    });
                    chooseDialog.show();
                }
            });

            itemLayout.addView(view);
        }

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New rows start empty and have no price watcher, unlike the rows built from the
                // intent.
                final View viewIn = mInflater.inflate(R.layout.item_all_together, null);

                final TextView unitBudgetTv = (TextView) viewIn.findViewById(R.id.unit);
                unitBudgetTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseDialog.setConfirmListener(chooseList, new ChooseDialog.ChooseListener() {
                            @Override
                            public void choose(String chosseText) {
                                unitBudgetTv.setText(chosseText);
                            }
                        });
                        chooseDialog.show();
                    }
                });

                // Rows added here get a working close button.
                ImageView close = (ImageView) viewIn.findViewById(R.id.item_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemLayout.removeView(viewIn);
                    }
                });

                itemLayout.addView(viewIn);
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }
    /**
     * Fixed unit choices offered by chooseDialog.
     */
    private String[] unitStrArr = {"元/㎡", "元/m³", "元/m", "元/kg", "元/t", "元/工日", "元/支",
            "元/处", "元/次", "元/根", "元/份", "元/个", "元/片", "元/台/班", "元/台班/小时"
    };

    private void submit() {
        nameList.clear();
        unitList.clear();
        priceList.clear();
        numberList.clear();

        // Rows are read in layout order, so removed rows simply drop out and the four lists stay
        // aligned by index.
        int childCounctll = itemLayout.getChildCount();
        for (int j=0;j<childCounctll;j++){
            View layout = itemLayout.getChildAt(j);
            EditText edit1=(EditText) layout.findViewById(R.id.edit1);
            EditText edit2=(EditText) layout.findViewById(R.id.edit2);
            TextView edit3=(TextView) layout.findViewById(R.id.unit);

            String edit1Str=edit1.getText().toString().trim();
            String edit2Str=edit2.getText().toString().trim();
            String edit3Str=edit3.getText().toString().trim();

            // An empty name or price stops the whole submit with a toast and returns nothing; an
            // empty unit is accepted.
            if ("".equals(edit1Str)) {
                PrintUtil.toastMakeText("预算名称不能为空");
                return;
            }
            if ("".equals(edit2Str)) {
                PrintUtil.toastMakeText("预算单价不能为空");
                return;
            }

            // commas separate the items in the result, so replace them in names
            edit1Str = edit1Str.replaceAll(",","，");

            nameList.add(edit1Str);
            unitList.add(edit3Str);
            priceList.add(edit2Str);
            // The quantity is "1" for every row.
            numberList.add("1");
        }

        String name = "";
        String unit = "";
        String price = "";
        String number = "";
        // Appends a comma after each entry and then trims the last one; since the first row cannot
        // be removed, there is at least one row to trim. Example: rows ("Paint", "元/㎡", "30") and
        // ("Labor", "", "200") give transName "Paint,Labor", transUnit "元/㎡,", transPrice "30,200"
        // and transNum "1,1".
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            name = name + nameList.get(i) + ",";
            unit = unit + unitList.get(i) + ",";
            price = price + priceList.get(i) + ",";
            number = number + numberList.get(i) + ",";
        }
        name = name.substring(0, name.length() - 1);
        unit = unit.substring(0, unit.length() - 1);
        price = price.substring(0, price.length() - 1);
        number = number.substring(0, number.length() - 1);

        Intent intent=new Intent();
        intent.putExtra("transName",name);
        intent.putExtra("transUnit",unit);
        intent.putExtra("transPrice",price);
        intent.putExtra("transNum",number);
        // Result code 21 is what the caller receives with these four extras.
        setResult(21,intent);

        finish();
    }
}
