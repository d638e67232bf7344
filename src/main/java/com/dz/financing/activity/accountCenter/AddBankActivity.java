/*
 * Lets the user bind a bank card by entering the card number, a phone number and an SMS code.
 * Typing the card number starts a lookup that shows the bank icon and name and stores the bank
 * code. The countdown button asks for a code for an 11-digit phone number. Submit sends the
 * encoded card number, bank code, phone and code to the bind API. Each request runs on the io
 * scheduler and is handled on the main thread, and fields such as mBankCode and mUrlBankLimit are
 * set by one response and read by later clicks.
 */
package com.dz.financing.activity.accountCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.api.accountCenter.BankCardAuthCodeAPI;
import com.dz.financing.api.accountCenter.BankCardBindAPI;
import com.dz.financing.api.accountCenter.BankCardLimitAPI;
import com.dz.financing.api.accountCenter.BankCardQueryAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.helper.AppSafeHelper;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.accountCenter.BankCardAuthCodeModel;
import com.dz.financing.model.accountCenter.BankCardBindModel;
import com.dz.financing.model.accountCenter.BankCardLimitModel;
import com.dz.financing.model.accountCenter.BankCardQueryModel;
import com.dz.financing.view.CircleProgressButton;
import com.dz.financing.view.InputView;
import com.dz.financing.view.InputWithCountDownView;
import com.squareup.picasso.Picasso;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加银行卡
 */

public class AddBankActivity extends BaseSwipeActivity {

	/**
	 * Launch type read in handleExtra; the value 11 makes a successful bind continue to the trade
	 * password screen.
	 */
	private int mType;
	private Toolbar mToolbar;
	private InputView mViewBankNum;
	private ImageView mIvBankIcon;
	private TextView mTvBankName;
	private InputWithCountDownView mViewTel;
	private InputView mViewAuthCode;
	private TextView mTvLimitTitle;
	private CircleProgressButton mViewSubmit;

	/**
	 * Latest response of each of the four requests, kept so the update methods can read it after
	 * onNext stores it.
	 */
	private BankCardQueryModel mModelBankCardQuery;
	private BankCardAuthCodeModel mModelBankCardAuthCode;
	private BankCardBindModel mModelBankCardBind;
	private BankCardLimitModel mModelBankCard;

	/**
	 * Bank code from the most recent successful card lookup, cleared to "" when the card field
	 * empties, and sent unchanged with the bind request.
	 */
	private String mBankCode;
	/**
	 * Limit page URL, null until the limit request succeeds; the limit title click does nothing
	 * while it is empty.
	 */
	private String mUrlBankLimit;

	/**
	 * Puts the type under the "TYPE" key that handleExtra reads back; the caller passes the class
	 * to launch.
	 */
	public static Intent getIntent(Context context, Class<?> activity, int type) {
		Intent intent = new Intent();
		intent.putExtra("TYPE", type);
		intent.setClass(context, activity);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so mType is already set for anything the base class does
		// during creation.
		handleExtra(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean handleExtra(Bundle savedInstanceState) {
		// The type comes from the launching intent and defaults to 0 when absent. A saved instance
		// state replaces it, and getInt keeps the intent value there if the key is missing.
		mType = getIntent().getIntExtra("TYPE", 0);
		if (savedInstanceState != null) {
			mType = savedInstanceState.getInt("TYPE", mType);
		}
		return false;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_bank);
	}

	@Override
	public void findViewById() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar_add_bank);
		mViewBankNum = (InputView) findViewById(R.id.view_add_bank_bank_number);
		mIvBankIcon = (ImageView) findViewById(R.id.iv_add_bank_bank_icon);
		mTvBankName = (TextView) findViewById(R.id.tv_add_bank_bank_name);
		mViewTel = (InputWithCountDownView) findViewById(R.id.view_add_bank_tel);
		mViewAuthCode = (InputView) findViewById(R.id.view_add_bank_auth_code);
		mTvLimitTitle = (TextView) findViewById(R.id.tv_add_bank_limit);
		mViewSubmit = (CircleProgressButton) findViewById(R.id.view_add_bank_submit);
	}

	@Override
	public void setViewData() {
		mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				finish();
			}
		});

		// All three fields use a numeric keyboard.
		mViewBankNum.setContentInputType(InputType.TYPE_CLASS_NUMBER);
		mViewTel.getInputView().setContentInputType(InputType.TYPE_CLASS_NUMBER);
		mViewAuthCode.setContentInputType(InputType.TYPE_CLASS_NUMBER);

		// Loads the limit text once, while the views are being set up.
		requestBankCardLimit();
	}

	@Override
	public void setClickEvent() {
		// One shared listener serves both submit and the limit title, and it tells them apart by
		// view identity.
		mViewSubmit.setOnClickListener(noDoubleClickListener);
		mViewBankNum.addContentTextChangedListener(textWatcher);
		mViewTel.getInputView().addContentTextChangedListener(textWatcher);
		mViewAuthCode.addContentTextChangedListener(textWatcher);
		mTvLimitTitle.setOnClickListener(noDoubleClickListener);
		mViewTel.getCountDownView().setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// The code is only requested when the phone text is exactly 11 characters; any
				// other length makes the tap do nothing, with no message.
				if (StringHelper.notEmptyAndNull(mViewTel.getContentText()) &&
						mViewTel.getContentText().length() == 11) {
					requestBankCardAuthCode();
				}
			}
		});
	}

	/**
	 * Attached to all three inputs, so an edit in any of them re-checks the submit state and the
	 * card lookup rule.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Submit is enabled only when all three fields are non-empty; no length is checked
			// here.
			if (StringHelper.notEmptyAndNull(mViewBankNum.getContentText()) &&
					StringHelper.notEmptyAndNull(mViewTel.getContentText()) &&
					StringHelper.notEmptyAndNull(mViewAuthCode.getContentText())) {
				mViewSubmit.setEnabled(true);
			} else {
				mViewSubmit.setEnabled(false);
			}

			if (StringHelper.notEmptyAndNull(mViewBankNum.getContentText())) {
				// A lookup is sent when the length is exactly 8 or more than 15. For a 16-digit
				// card, typing sends one request at the 8th digit and one at the 16th, none for
				// digits 9 to 15, and one more for every further digit.
				if (mViewBankNum.getContentText().length() == 8 ||
						mViewBankNum.getContentText().length() > 15) {
					requestBankCardQuery();
				}
			} else if (TextUtils.isEmpty(mViewBankNum.getContentText()) ||
					mViewBankNum.getContentText().length() < 8){
				// Reached when the card field counts as empty: the bank icon and name are hidden
				// and the bank code from the earlier lookup is dropped.
				mIvBankIcon.setVisibility(View.GONE);
				mTvBankName.setVisibility(View.GONE);
				mBankCode = "";
			}
		}
	};

	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View view) {
			if (view == mViewSubmit) {
				// The button switches to its progress state before the bind request is started.
				// clickClose in onCompleted or onError puts the button back once the request ends.
				mViewSubmit.clickOpen();
				requestBankCardBind();
			} else if (view == mTvLimitTitle && StringHelper.notEmptyAndNull(mUrlBankLimit)) {
				startActivity(CommonH5Activity.getIntent(mContext, CommonH5Activity.class,
						mUrlBankLimit));
			}
		}
	};

	/********************************************* Api *******************************************/
	// 银行卡校验 check bank card by card number
	private void requestBankCardQuery() {
		// Without a network the user gets a toast and no request is sent.
		if (!NetWorkHelper.isNetworkAvailable(this)) {
			Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The card number goes through AppSafeHelper.encode before it is sent; any
				// exception while building the request is only printed, so that lookup fails
				// silently.
				BankCardQueryAPI.requestBankQuery(mContext,
						AppSafeHelper.encode(mViewBankNum.getContentText()))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<BankCardQueryModel>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								// Only errors whose text contains SocketTimeoutException produce a
								// toast; other failures are silent.
								if (e.toString().contains("SocketTimeoutException")) {
									Toast.makeText(mContext, getString(R.string.toast_net_timeout),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onNext(BankCardQueryModel bankCardQueryModel) {
								mModelBankCardQuery = bankCardQueryModel;
								// Same three-way handling as the other requests: success updates
								// the view; the FORCE_LOG_OUT code shows a dialog whose button
								// logs out, goes home and then dismisses it; any other failure
								// toasts the server message.
								if (mModelBankCardQuery.bizSucc) {
									updateBankCardQuery();
								} else if (mModelBankCardQuery.errCode.equals("FORCE_LOG_OUT")) {
									DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {

										@Override
										public void onNoDoubleClick(View view) {
											logoutAndToHome(mContext);
											DialogHelper.dismissTwoDeviceDialog();
										}
									});
								} else {
									Toast.makeText(mContext, mModelBankCardQuery.errMsg, Toast.LENGTH_SHORT).show();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the bank row and loads the icon with the default bank image as placeholder and
	 * fallback, then stores the bank code that bind will send.
	 */
	private void updateBankCardQuery() {
		mIvBankIcon.setVisibility(View.VISIBLE);
		mTvBankName.setVisibility(View.VISIBLE);
		Picasso.with(mContext)
				.load(mModelBankCardQuery.resData.bankIconUrl)
				.error(R.mipmap.ic_bank_default)
				.placeholder(R.mipmap.ic_bank_default)
				.into(mIvBankIcon);
		mTvBankName.setText(mModelBankCardQuery.resData.bankName);
		mBankCode = mModelBankCardQuery.resData.bankCode;
	}

	// 获取验证码 get auth code
	private void requestBankCardAuthCode() {
		if (!NetWorkHelper.isNetworkAvailable(this)) {
			Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work),
					Toast.LENGTH_SHORT).show();
		} else {
			// The phone number is sent as typed, without the encoding applied to the card number.
			BankCardAuthCodeAPI.requestAuthCode(mContext, mViewTel.getContentText())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<BankCardAuthCodeModel>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							if (e.toString().contains("SocketTimeoutException")) {
								Toast.makeText(mContext, getString(R.string.toast_net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onNext(BankCardAuthCodeModel bankCardAuthCodeModel) {
							mModelBankCardAuthCode = bankCardAuthCodeModel;
							if (mModelBankCardAuthCode.bizSucc) {
								// The countdown starts only after the server accepts the request,
								// so a failed request leaves the button clickable for a retry.
								mViewTel.getCountDownView().handleCountDown();
								updateBankCardAuthCode();
							} else if (mModelBankCardAuthCode.errCode.equals("FORCE_LOG_OUT")) {
								DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
									@Override
									public void onNoDoubleClick(View view) {
										logoutAndToHome(mContext);
										DialogHelper.dismissTwoDeviceDialog();
									}
								});
							} else {
								Toast.makeText(mContext, mModelBankCardAuthCode.errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	private void updateBankCardAuthCode() {
		Toast.makeText(mContext, getResources().getString(R.string.toast_succ_send_auth_code),
				Toast.LENGTH_SHORT).show();
	}

	// 绑定银行卡 bind bank card
	private void requestBankCardBind() {
		if (!NetWorkHelper.isNetworkAvailable(this)) {
			// The button was already switched to progress by the click handler, so every exit path
			// here has to switch it back.
			mViewSubmit.clickClose();
			Toast.makeText(mContext, getResources().getString(R.string.toast_no_net_work),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Sends the encoded card number, the stored bank code, and the phone and code text
				// as typed.
				BankCardBindAPI.requestBind(mContext,
						AppSafeHelper.encode(mViewBankNum.getContentText()),
						mBankCode, mViewTel.getContentText(),
						mViewAuthCode.getContentText())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<BankCardBindModel>() {
							@Override
							public void onCompleted() {
								// The button is reset on normal completion and on error alike.
								mViewSubmit.clickClose();
							}

							@Override
							public void onError(Throwable e) {
								mViewSubmit.clickClose();
								if (e.toString().contains("SocketTimeoutException")) {
									Toast.makeText(mContext, getString(R.string.toast_net_timeout),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onNext(BankCardBindModel bankCardBindModel) {
								mModelBankCardBind = bankCardBindModel;
								if (mModelBankCardBind.bizSucc) {
									updateBankCardBind();
								} else if (mModelBankCardBind.errCode.equals("FORCE_LOG_OUT")) {
									DialogHelper.showTwoDeviceDialog(mContext, new NoDoubleClickListener() {
										@Override
										public void onNoDoubleClick(View view) {
											logoutAndToHome(mContext);
											DialogHelper.dismissTwoDeviceDialog();
										}
									});
								} else {
									Toast.makeText(mContext, mModelBankCardBind.errMsg, Toast.LENGTH_SHORT).show();
								}
							}
						});
			} catch (Exception e) {
				// The button is also reset when building the request throws, so it does not stay
				// in the progress state.
				mViewSubmit.clickClose();
				e.printStackTrace();
			}
		}
	}

	private void updateBankCardBind() {
		// Records that a card is bound before any navigation or finish.
		UserInfoHelper.saveBankCard(this, true);
		// type 11: continue with setting the trade password
		if (mType == 11) {
			startActivity(SetTradePwdActivity.getIntent(mContext, SetTradePwdActivity.class));
		}
		// The activity finishes for every type; for type 11 the trade password screen has already
		// been started.
		finish();
	}

	// 获取银行卡限额说明 get bank card limit title and url
	private void requestBankCardLimit() {
		// Unlike the other requests, a missing network is not reported here, and onError is empty,
		// so the limit title keeps its layout text on any failure.
		if (NetWorkHelper.isNetworkAvailable(this)) {
			BankCardLimitAPI.requestBankCardLimit(this)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<BankCardLimitModel>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onNext(BankCardLimitModel bankCardLimitModel) {
							mModelBankCard = bankCardLimitModel;
							if (mModelBankCard.bizSucc) {
								updateBankCardView();
							} else {
								Toast.makeText(AddBankActivity.this,
										mModelBankCard.errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Fills in the limit title and stores the URL that the title click opens.
	 */
	private void updateBankCardView() {
		mTvLimitTitle.setText(mModelBankCard.title);
		mUrlBankLimit = mModelBankCard.url;
	}
}
