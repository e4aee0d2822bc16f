/*
 * Lists file groups fetched with MainBo.getFileList, optionally filtered by a name typed into the
 * search box, and lets the user download any file and open it in another app. initData fetches
 * page 0 and replaces the list. The LoadMoreListener's callback fetches pageNum and appends to the
 * list, and both paths share pageNum and nickName. Each group row is rebuilt with one child view
 * per file. A file's download button fetches it through GeekHttp and passes the saved path to
 * JumpFile, which builds a Uri suited to the platform version and starts a chooser. getUriFromFile
 * separately builds a Uri for a dated folder on external storage.
 */
package com.garvorix.fangshui.control.center;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.http.GeekHttp;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.FileEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileCenterActivity extends BaseActivity {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.search)
    private TextView searchTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;


    private MessageDialog messageDialog;
    /**
     * Shared by list loads and downloads. It is shown before each request and dismissed in every
     * callback that ends one.
     */
    private WaitDialogNoBack waitDialog;
    /**
     * Next page to request. A successful initData sets it to 1, and each non-empty page adds
     * one.
     */
    private int pageNum = 0;
    /**
     * Name filter sent with every page request. It is null until the first search, so the first
     * load asks without a name.
     */
    private String nickName;

    /**
     * The adapter reads this field on every call, so initData can replace the whole list.
     */
    private List<FileEntity> fileEntityList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_file);
        initView();
        // initData shows waitDialog, so initView must run first to create it.
        initData();
    }

    private void initView() {
        // The status bar colour and light mode are set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // A swipe reloads from page 0 with the current nickName.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickName= contentEt.getText().toString();
                // The field is assigned before this check, so even a rejected empty search changes
                // the filter used by later refreshes and load-mores. The toast shows the box's
                // hint text.
                if(TextUtils.isEmpty(nickName)){
                    PrintUtil.toastMakeText(contentEt.getHint().toString());
                    return;
                }
                // A new search restarts at page 0 and replaces the list.
                initData();
            }
        });

        // Paging is driven by this scroll listener, which is given the list, the inflater and
        // loadMoreCallBack, whose loadMore receives a footer view.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        listView.setAdapter(adapter);
    }

    private void initData() {
        waitDialog.show();
        // Page 0 with the current filter; the reply replaces the list.
        MainBo.getFileList(0, nickName, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    fileEntityList = result.getListObj(FileEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // initData also runs from onCreate and from search without a swipe, so the spinner
                // is stopped only when a swipe started it.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });

    }


    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return fileEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_file_center_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Each list row is one group, holding its own list of files.
            FileEntity fileEntity =fileEntityList.get(position);



            // Concatenating with an empty string turns the value into text whatever its type; a
            // null becomes the text "null".
            viewHolder.titleTv.setText(fileEntity.getFileType()+"");
            // A recycled convertView still holds the file rows of the group it showed before, so
            // they are cleared before this group's files are added.
            viewHolder.fileLayout.removeAllViews();
            List<FileEntity.FileListBean> fileBeanList=fileEntity.getFileList();
            // One item_file_list view is inflated and added per file; a group whose file list is
            // empty leaves the layout empty.
            for (int i = 0; i < fileBeanList.size(); i++) {
                View view = mInflater.inflate(R.layout.item_file_list, null);
                // Declared final so the download click listener can capture this file.
                final FileEntity.FileListBean fileBean = fileBeanList.get(i);
                TextView nameTv = view.findViewById(R.id.name);
                TextView typeTv = view.findViewById(R.id.type);
                TextView download = view.findViewById(R.id.download);
                nameTv.setText(fileBean.getNickName()+"");
                String type = fileBean.getType();
                // Matching ignores case, so "p" or "P" gets the ic_ppt background and "w" or "W"
                // gets ic_word, both with no text. Any other value, including null, gets
                // ic_file_icon with the type written as text ("null" for null).
                if ("p".equalsIgnoreCase(type)) {
                    typeTv.setBackgroundResource(R.mipmap.ic_ppt);
                    typeTv.setText("");
                } else if ("w".equalsIgnoreCase(type)) {
                    typeTv.setBackgroundResource(R.mipmap.ic_word);
                    typeTv.setText("");
                } else {
                    typeTv.setBackgroundResource(R.mipmap.ic_file_icon);
                    typeTv.setText(fileBean.getType() + "");
                }

                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = fileBean.getUrl();

                        PrintUtil.log("http--->url:" + url);
                        // The dialog stays up until onDownloadError, onFinish or onCancel
                        // dismisses it; onStart and onProgress only log.
                        waitDialog.show();
                        GeekHttp.getHttp().download(0, url, fileBean.getNickName(), new DownloadListener() {
                            @Override
                            public void onDownloadError(int i, Exception e) {
                                PrintUtil.log("onDownloadError");
                                waitDialog.dismiss();
                            }

                            @Override
                            public void onStart(int i, boolean b, long l, Headers headers, long l1) {
                                PrintUtil.log("开始下载");
                            }

                            @Override
                            public void onProgress(int i, int i1, long l, long l1) {
                                PrintUtil.log("onProgress：" + i1);
                            }

                            @Override
                            public void onFinish(int i, String s) {
                                // s is the path of the saved file; JumpFile starts the chooser
                                // before the dialog is dismissed.
                                JumpFile(s);
                                PrintUtil.log("下载结束");
                                waitDialog.dismiss();
                            }

                            @Override
                            public void onCancel(int i) {
                                waitDialog.dismiss();
                            }
                        });
                    }
                });
                viewHolder.fileLayout.addView(view);
            }

            return convertView;
        }


        class ViewHolder {
            private TextView titleTv;
            private LinearLayout fileLayout;

            public ViewHolder(View convertView) {
                titleTv = convertView.findViewById(R.id.title);
                fileLayout = convertView.findViewById(R.id.file_layout);
            }
        }
    };

    /**
     * Loads the next page and appends it when the scroll listener asks for more.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void loadMore(final View footerView) {
            // Snapshot of the page being requested. For example, a request for page 2 is followed
            // by a swipe refresh that resets pageNum to 1; since 2 != 1 on reply, the stale page
            // is dropped.
            final int requestedPage = pageNum;
            MainBo.getFileList(pageNum, nickName, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<FileEntity> list = result.getListObj(FileEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll to the end
                        // asks for the same page again.
                        if (list.size() > 0 && requestedPage == pageNum) {
                            fileEntityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every reply, success or failure.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public void onScroll(int scrollState) {

        }
    };

    /**
     * Opens the downloaded file at path s through a chooser of apps accepting any MIME type.
     */
    private void JumpFile(String s) {

        File file = new File(s);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mActivity, "uk.co.senab.photoview." + getApplicationInfo().packageName + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "*/*");
        // Lets the chosen app read the content Uri; without this flag it cannot open the
        // provider's file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser with the system's default title.
        startActivity(Intent.createChooser(intent, null));
    }


    /**
     * Builds a Uri for a folder on external storage named "fangshui", followed by year, month and
     * day subfolders of the current time. Below API 24 it points at the "fangshui" folder itself,
     * without the date part. No folder is created here.
     */
    public Uri getUriFromFile() {
        // The pattern begins with "/", so the date parts become nested folders under fangshui
        // rather than being joined to its name.
        String path = "fangshui" + TimeUtil.getDateToString(System.currentTimeMillis(), "/yyyy/MM/dd");
        File mFile = new File(Environment.getExternalStorageDirectory(), path);

        //通过FileProvider创建一个content类型的Uri
        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= 24) {
            photoURI = FileProvider.getUriForFile(mActivity, "uk.co.senab.photoview." + getApplicationInfo().packageName + ".provider", mFile);
        } else {
            photoURI = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fangshui"));
        }

        return photoURI;
    }


}
