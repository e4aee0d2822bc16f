/*
 * Shares a link or a video to the WEIXIN, SINA or QQ platform through ShareAction, started from a
 * bottom sheet. The constructor used decides the media type: the one-argument form shares a web
 * page and the two-argument form shares a video. The buttons read url, title, description and
 * thumbUrl when tapped, so setters take effect if they run before the tap. Every share reports
 * back to shareListener, which dismisses waitDialog and shows a toast on error or cancel.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog extends GeekDialog{

	/**
	 * Default title and description, used unless setTitle or setDescription replaces them before a
	 * share.
	 */
	private String title = "防水在线";
	private String url;
	private String description = "防水在线APP，行业首选，从业必备，点我下载哦！";
	/**
	 * Remote thumbnail for QQ link shares and for every video share; setThumbUrl replaces it.
	 */
	private String thumbUrl = "http://www.app-logo.example/image/logoic.png";
	private String orderNo;
	
	@FindViewById(id=R.id.wechat_layout)
	private View wechat;
	@FindViewById(id=R.id.sina_layout)
	private View sina;
	@FindViewById(id=R.id.qq_layout)
	private View qq;
	@FindViewById(id=R.id.cancel)
	private TextView cancelTv;
	
	private WaitDialog waitDialog;
	
	public ShareDialog(GeekActivity activity){
		super(activity);
		setContentView(R.layout.dialog_share, -1, -2);
		setGravity(Gravity.BOTTOM);

		// Field initializers such as shareListener run before this constructor body, so the
		// callback already exists when the click handlers use it.
		waitDialog = new WaitDialog(mActivity);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WeChat and Sina link shares use the bundled launcher drawable as thumbnail,
				// while the QQ branch uses thumbUrl instead.
				UMImage image = new UMImage(mActivity, R.drawable.ic_launcher_share);//资源文件
				UMWeb web = new UMWeb(url);
				web.setThumb(image);
				web.setTitle(title);
				web.setDescription(description);
				new ShareAction(mActivity).withMedia(web)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(shareListener).share();

				// The sheet closes right after share() is called. The outcome arrives later
				// through shareListener.
				dismiss();
			}
		});

		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMImage image = new UMImage(mActivity, R.drawable.ic_launcher_share);//资源文件
				UMWeb web = new UMWeb(url);
				web.setThumb(image);
				web.setTitle(title);
				web.setDescription(description);
				new ShareAction(mActivity).withMedia(web)
						.setPlatform(SHARE_MEDIA.SINA)
						.setCallback(shareListener).share();

				dismiss();
			}
		});

		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMImage image = new UMImage(mActivity, thumbUrl);
				UMWeb web = new UMWeb(url);
				web.setThumb(image);
				web.setTitle(title);
				web.setDescription(description);


				new ShareAction(mActivity).withMedia(web)
						.setPlatform(SHARE_MEDIA.QQ)
						.setCallback(shareListener).share();

				dismiss();
			}
		});
	}



	/**
	 * Passing any boolean picks this constructor. Every button then wraps url in a UMVideo with a
	 * thumbnail from thumbUrl instead of building a UMWeb.
	 */
	public ShareDialog(GeekActivity activity,boolean video){
		super(activity);
		setContentView(R.layout.dialog_share, -1, -2);
		setGravity(Gravity.BOTTOM);

		waitDialog = new WaitDialog(mActivity);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMVideo video = new UMVideo(url);
				//视频的缩略图
				video.setThumb(new UMImage(mActivity, thumbUrl));
				video.setTitle(title);
				video.setDescription(description);
				new ShareAction(mActivity).withMedia(video)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(shareListener).share();

				dismiss();
			}
		});

		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMVideo video = new UMVideo(url);
				//视频的缩略图
				video.setThumb(new UMImage(mActivity, thumbUrl));
				video.setTitle(title);
				video.setDescription(description);
				new ShareAction(mActivity).withMedia(video)
						.setPlatform(SHARE_MEDIA.SINA)
						.setCallback(shareListener).share();

				dismiss();
			}
		});

		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMVideo video = new UMVideo(url);
				//视频的缩略图
				video.setThumb(new UMImage(mActivity, thumbUrl));
				video.setTitle(title);
				video.setDescription(description);
				new ShareAction(mActivity).withMedia(video)
						.setPlatform(SHARE_MEDIA.QQ)
						.setCallback(shareListener).share();

				dismiss();
			}
		});
	}

	/**
	 * 分享回调
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}


		/**
		 * 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Success only dismisses the wait dialog, while error and cancel also show a toast.
			if(waitDialog.isShowing()){
				waitDialog.dismiss();
			}

			waitDialog.dismiss();
		}

		/**
		 * 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			PrintUtil.toastMakeText("分享失败");
			waitDialog.dismiss();

		}

		/**
		 * 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			PrintUtil.toastMakeText("分享取消");
			waitDialog.dismiss();
		}
	};
	
	/**
	 * Changes QQ link thumbnails and all video thumbnails, but not the WeChat or Sina link
	 * thumbnails, which use the bundled drawable.
	 */
	public void setThumbUrl(String url){
		thumbUrl = url;
	}
	
	/**
	 * Must be set before any platform button is tapped, because every share builds its media from
	 * this value.
	 */
	public void setUrl(String url){
		this.url = url;
	}
	
	public void setOrderNo(String orderNo){
		this.orderNo = orderNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	

}
