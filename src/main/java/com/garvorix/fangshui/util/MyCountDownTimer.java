/*
 * Countdown timer for a verification-code button. Each tick makes the TextView unclickable and
 * shows the seconds left; when the time runs out, the view becomes clickable again, gets its send
 * text back, and then an optional finish listener is called.
 */
package com.garvorix.fangshui.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 自定义验证码时间
 * 
 *
 */
public class MyCountDownTimer extends CountDownTimer {
	private OnFinishListener mOnFinishListener;
	// 获取验证码按钮
	private TextView remainingTv;

	/**
	 * @param millisInFuture
	 *            总时间
	 * @param countDownInterval
	 *            每隔多少时间做一次回调
	 * @param remainingTv
	 *            获取验证码的按钮
	 */
	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView remainingTv) {
		super(millisInFuture, countDownInterval);
		// A null view leaves the field null, and every callback then skips its view updates.
		if (null != remainingTv) {
			this.remainingTv = remainingTv;
		}
	}

	/**
	 * 计时过程显示
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		if (null != remainingTv) {
			remainingTv.setClickable(false);
			// Integer division drops the fraction, so 59,500 ms remaining shows as 59 seconds.
			remainingTv.setText("重发(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * 计时完毕的方法
	 */
	@Override
	public void onFinish() {
		if (null != remainingTv) {
			// 重新给Button设置文字
			remainingTv.setClickable(true);
			remainingTv.setText("发送验证码");
		}
		// Copies the field to a local before the null check, so the listener that was checked is
		// the one that gets called even if setFinishListener runs in between.
		OnFinishListener mOnFinishListener = this.mOnFinishListener;
		if (mOnFinishListener != null) {
			mOnFinishListener.finish();
		}
	}

	public void setFinishListener(OnFinishListener mOnFinishListener) {
		this.mOnFinishListener = mOnFinishListener;
	}

	public interface OnFinishListener {
		public void finish();
	}
}
