/*
 * Shows one game's store page: its details, screenshots, install-aware action button and up to
 * four related games, all fetched by game ID and area name. onActivityCreated requests the detail
 * JSON, and its success callback fills the views, starts the related-games request, builds the
 * screenshot pager and calls checkInstall. gameDataDetail stays null until that callback runs, so
 * onResume and checkInstall depend on it. showMore records whether the description is expanded; it
 * is saved and restored with the instance state, and initAction reapplies it when the view is
 * rebuilt.
 */
package com.cymetec.game.channel.sdk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymetec.game.channel.sdk.cls.AsyncTaskResult;
import com.cymetec.game.channel.sdk.cls.GameDataDetail;
import com.cymetec.game.channel.sdk.cls.PInfo;
import com.cymetec.game.channel.sdk.lib.BaseAsyncTask;
import com.cymetec.game.channel.sdk.lib.BaseAsyncTaskListener;
import com.cymetec.game.channel.sdk.lib.BaseDialog;
import com.cymetec.game.channel.sdk.lib.ConvertSize;
import com.cymetec.game.channel.sdk.lib.DownLoadAPP;
import com.cymetec.game.channel.sdk.lib.FragmentChangeManger;
import com.cymetec.game.channel.sdk.lib.MyResource;
import com.cymetec.game.channel.sdk.lib.SQLiteManger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GameDetailFragment extends BaseFragment {

	/**
	 * Int {@link #gameID}
	 */
	public static final String BUNDLE_GAME_ID = "game_id";

	/**
	 * String {@link #areaName}
	 */
	public static final String BUNDLE_AREA_NAME = "area_name";

	/**
	 * boolean {@link #showMore}
	 */
	public static final String BUNDLE_SHOW_MORE = "show_more";

	/**
	 * 遊戲內容描述
	 */
	private TextView descriptionTextView;

	/**
	 * 遊戲ID
	 */
	private int gameID;

	/**
	 * 遊戲商店
	 */
	private String areaName;

	/**
	 * 遊戲圖片
	 */
	private ImageView iconImageView;

	/**
	 * 遊戲名稱
	 */
	private TextView titleTextView;

	/**
	 * 下載按鈕
	 */
	private Button downloadButton;

	/**
	 * 遊戲下載後的大小
	 */
	private TextView sizeTextView;

	/**
	 * 遊戲圖片瀏覽
	 */
	private ViewPager viewpager;

	/**
	 * 上一張圖片
	 */
	private ImageView preImageView;

	/**
	 * 下一張圖片
	 */
	private ImageView nextImageView;

	/**
	 * 遊戲單價
	 */
	private TextView priceTextView;

	/**
	 * 更多內容箭頭
	 */
	private ImageView moreImageView;

	/**
	 * 依據文字內容計算高度
	 */
	private ObjectAnimator showAnimator, closeAnimator;

	/**
	 * 更多內容箭頭動畫;展開
	 */
	private RotateAnimation animation;

	/**
	 * 更多內容箭頭動畫;還原
	 */
	private RotateAnimation reverseAnimation;

	/**
	 * 遊戲內容
	 */
	private GameDataDetail gameDataDetail;

	/**
	 * Progress dialog that onResume opens while the install list reloads and dismisses after the
	 * button is refreshed; a new one is created on each resume.
	 */
	private BaseDialog dialog;

	/**
	 * 判斷是否有下載過該款APP後面的數字(幾款)
	 */
	protected ArrayList<PInfo> installApps;

	/**
	 * 依據遊戲內容判斷是否需要顯示更多內容
	 */
	private boolean showMore = false;

	/**
	 * 同類型遊戲圖示
	 */
	private ArrayList<ImageView> otherImageViews;

	/**
	 * 同類型遊戲名稱
	 */
	private ArrayList<TextView> otherTextViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the arguments, because only the saved bundle carries
		// showMore; a fresh fragment always starts collapsed.
		if (savedInstanceState != null) {
			gameID = savedInstanceState.getInt(BUNDLE_GAME_ID);
			areaName = savedInstanceState.getString(BUNDLE_AREA_NAME);
			showMore = savedInstanceState.getBoolean(BUNDLE_SHOW_MORE, false);
		} else {
			gameID = getArguments().getInt(BUNDLE_GAME_ID);
			areaName = getArguments().getString(BUNDLE_AREA_NAME);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(BUNDLE_GAME_ID, gameID);
			outState.putString(BUNDLE_AREA_NAME, areaName);
			outState.putBoolean(BUNDLE_SHOW_MORE, showMore);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout ID is looked up by name at runtime through MyResource instead of through a
		// generated R constant.
		View view = inflater.inflate(MyResource.getIdByName(getActivity(),
				"layout", "fragment_game_detail"), container, false);
		initView(view);
		initAction();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 遊戲內容AsyncTask
		BaseAsyncTask detailAsyncTask = new BaseAsyncTask(
				context,
				String.format(
						"http://gstoreapi.example/GameStore/GetViewGameListByID?Serno=%1$s&AreaName=%2$s",
						gameID, areaName),
				new BaseAsyncTaskListener() {

					@Override
					public boolean isAuth() {
						return false;
					}

					@Override
					public boolean isAnim() {
						return true;
					}

					@Override
					public void onSuccessPostFinish(AsyncTaskResult result) {
						gameDataDetail = (GameDataDetail) result.getObject();
						// Started first because the related-games URL needs this game's category
						// ID.
						exeOtherAPP(gameDataDetail);
						// 遊戲名稱
						titleTextView.setText(gameDataDetail.getTitle());
						// 遊戲單價
						priceTextView.setText(gameDataDetail.getPrice());
						// 遊戲圖片
						ImageLoader.getInstance().displayImage(
								gameDataDetail.getIcon(), iconImageView);
						// A size of zero clears the size label; any other size is formatted by
						// ConvertSize with the "大小 : " prefix.
						if (gameDataDetail.getFilesize() == 0) {
							// 遊戲下載後的大小
							sizeTextView.setText("");
						} else {
							// 遊戲下載後的大小
							sizeTextView
									.setText("大小 : "
											+ ConvertSize
													.humanReadableByteCount(
															gameDataDetail
																	.getFilesize(),
															true));
						}
						// 查看是否安裝,並更換下載按鈕的文字
						installApps = SQLiteManger.getInstance()
								.selectAppsList();
						checkInstall();
						// Html.fromHtml drops the markup from the summary, leaving plain text,
						// which is then trimmed for the collapsible description.
						final String description = Html
								.fromHtml(gameDataDetail.getSUMMARY())
								.toString().trim();
						// 遊戲內容
						descriptionTextView.setText(description);
						boolean imageSplitFinish = false;
						String images = gameDataDetail.getImage();
						ArrayList<String> imageArrayList = new ArrayList<String>();
						while (!imageSplitFinish) {
							try {
								String[] splitStrings = images.split("http");
								if (splitStrings.length > 2) {
									imageArrayList.add(URLDecoder.decode(
											images.substring(0,
													images.indexOf("http", 1)),
											"UTF-8").trim());
									images = images.substring(images.indexOf(
											"http", 1));
								} else if (splitStrings.length == 2) {
									imageArrayList.add(URLDecoder.decode(images,
											"UTF-8"));
									imageSplitFinish = true;
								} else {
									// 沒有可拆分的圖片網址
									imageSplitFinish = true;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								break;
							}
						}
						viewpager.setAdapter(new GameImageAdapter(context,
								imageArrayList));
						// Called by hand because setting the adapter does not report page 0 as
						// selected; this sets the arrows for the first page (with one image, both
						// are hidden).
						onPageChangeListener.onPageSelected(0);
					}

					@Override
					public void onHttpFinish(AsyncTaskResult result) {
						// Parses the JSON body into a GameDataDetail and stores it on the result;
						// onSuccessPostFinish reads it back with getObject.
						result.setObject(new Gson().fromJson(
								result.getContent(), GameDataDetail.class));
					}

					@Override
					public void onFailPostFinish(AsyncTaskResult result) {

					}
				});
		setAsyncTask(detailAsyncTask);
		detailAsyncTask.execute();
	}

	/**
	 * 選擇其他遊戲內容
	 */
	private View.OnClickListener otherAPPClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is set by exeOtherAPP's callback, so it is null before that request succeeds
			// and for slots that received no game.
			GameDataDetail gameDataDetail = (GameDataDetail) v.getTag();
			// 尚未載入或沒有遊戲的欄位不動作
			if (gameDataDetail == null) {
				return;
			}
			// Opens the chosen game in a new instance of this fragment, passing only ID and area,
			// so it opens collapsed.
			Fragment fragment = new GameDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(BUNDLE_GAME_ID, gameDataDetail.getSerno());
			bundle.putString(BUNDLE_AREA_NAME, gameDataDetail.getAreaName());
			fragment.setArguments(bundle);
			FragmentChangeManger.getInstance().hideFragment(fragment);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the first resume, which comes before the detail request has finished. Later
		// resumes re-read the install list so the button matches the database.
		if (gameDataDetail != null) {
			new Thread() {
				public void run() {
					// The dialog and the button are views and are touched only on the UI thread.
					// The database read in between runs on the worker thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 開啟dialog
							dialog = new BaseDialog().createDialog(context);
							dialog.showDialog();
						}

					});
					// 查看是否有下載此款APP後面的數字
					installApps = SQLiteManger.getInstance().selectAppsList();

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 更換下載按鈕的文字
							checkInstall();
							dialog.dismissDialog();
						}
					});
				}
			}.start();
		}

	}

	/**
	 * 查看是否安裝,並更換下載按鈕的文字
	 * 
	 */
	private void checkInstall() {
		// Looks the game up in installApps with a PInfo that carries only the package ID. If it is
		// listed and the stored version matches, the button reads 開啟 and launches the app. A
		// different version shows 更新 and downloads. Listed but with no row from selectApps also
		// shows 開啟. Not listed shows 免費下載 and downloads. Requires gameDataDetail and installApps
		// to be loaded.
		PInfo pInfo = new PInfo();
		pInfo.setPname(gameDataDetail.getID());
		if (installApps.contains(pInfo)) {
			PInfo installedInfo = SQLiteManger.getInstance().selectApps(
					gameDataDetail.getID());
			if (installedInfo != null) {
				if (gameDataDetail.getVersion().equals(
						installedInfo.getVersionName())) {
					// 版本為最新
					downloadButton.setText("開啟");
					downloadButton
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Uses the game's ID as the Android package name to get the
									// app's launch intent.
									Intent LaunchIntent = context
											.getPackageManager()
											.getLaunchIntentForPackage(
													gameDataDetail.getID());
									startActivity(LaunchIntent);
								}
							});
				} else {
					// 沒有更新
					downloadButton.setText("更新");
					downloadButton
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									new DownLoadAPP(getActivity(),
											gameDataDetail).StartDownLoad();
								}
							});
				}
			} else {
				// 幾款那欄位沒有資料
				downloadButton.setText("開啟");
				downloadButton
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent LaunchIntent = context
										.getPackageManager()
										.getLaunchIntentForPackage(
												gameDataDetail.getID());
								startActivity(LaunchIntent);
							}
						});
			}
		} else {
			// 本機沒有安裝
			downloadButton.setText("免費下載");
			downloadButton
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new DownLoadAPP(getActivity(), gameDataDetail)
									.StartDownLoad();
						}
					});
		}
	}

	/**
	 * AsyncTask執行獲取同類型的其他遊戲內容
	 * 
	 */
	private void exeOtherAPP(GameDataDetail gameDataDetail) {
		// Requests editor-choice games in the same category. Each returned entry i is drawn into
		// related slot i of the four built in initView and is tagged onto that slot's icon for
		// otherAPPClickListener.
		BaseAsyncTask editListAsyncTask = new BaseAsyncTask(
				context,
				String.format(
						"http://gstoreapi.example/GameStore/GetViewGameEditChoiceList?Serno=%1$s&AreaName=%2$s&GameCategoryID=%3$s",
						gameID, areaName, gameDataDetail.getGameCategoryID()),
				new BaseAsyncTaskListener() {

					@Override
					public boolean isAuth() {
						return false;
					}

					@Override
					public boolean isAnim() {
						return true;
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccessPostFinish(AsyncTaskResult result) {
						List<GameDataDetail> editList = (List<GameDataDetail>) result
								.getObject();
						for (int i = 0; i < editList.size(); i++) {
							GameDataDetail gameDataDetail = editList.get(i);
							otherImageViews.get(i).setTag(gameDataDetail);
							ImageLoader.getInstance().displayImage(
									gameDataDetail.getIcon(),
									otherImageViews.get(i));
							otherTextViews.get(i).setText(
									gameDataDetail.getTitle());
						}
					}

					@Override
					public void onHttpFinish(AsyncTaskResult result) {
						// A TypeToken is required because Gson cannot recover the generic List
						// element type from a plain class literal.
						Type listType = new TypeToken<List<GameDataDetail>>() {
						}.getType();
						result.setObject(new Gson().fromJson(
								result.getContent(), listType));
					}

					@Override
					public void onFailPostFinish(AsyncTaskResult result) {

					}
				});
		editListAsyncTask.execute();
		setAsyncTask(editListAsyncTask);
	}

	private void initView(View view) {
		// 展開動畫;創建
		animation = new RotateAnimation(0f, -180f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		// 收合動畫;創建
		reverseAnimation = new RotateAnimation(-180f, 0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		titleTextView = (TextView) view.findViewById(MyResource.getIdByName(
				context, "id", "title_textView"));
		iconImageView = (ImageView) view.findViewById(MyResource.getIdByName(
				context, "id", "icon_imageView"));
		sizeTextView = (TextView) view.findViewById(MyResource.getIdByName(
				context, "id", "size_textView"));
		preImageView = (ImageView) view.findViewById(MyResource.getIdByName(
				context, "id", "pre_imageView"));
		priceTextView = (TextView) view.findViewById(MyResource.getIdByName(
				context, "id", "price_textView"));
		viewpager = (ViewPager) view.findViewById(MyResource.getIdByName(
				context, "id", "viewpager"));
		nextImageView = (ImageView) view.findViewById(MyResource.getIdByName(
				context, "id", "next_imageView"));
		descriptionTextView = (TextView) view.findViewById(MyResource
				.getIdByName(context, "id", "description_textView"));
		downloadButton = (Button) view.findViewById(MyResource.getIdByName(
				context, "id", "download_button"));
		moreImageView = (ImageView) view.findViewById(MyResource.getIdByName(
				context, "id", "more_imageView"));
		otherTextViews = new ArrayList<TextView>();
		otherImageViews = new ArrayList<ImageView>();
		// The layout has related-game slots named other_textView1..4 and other_imageView1..4.
		// Lists index 0..3 map to suffixes 1..4.
		for (int i = 1; i <= 4; i++) {
			otherTextViews
					.add((TextView) view.findViewById(MyResource.getIdByName(
							context, "id", "other_textView" + i)));
			ImageView imageView = (ImageView) view
					.findViewById(MyResource.getIdByName(context, "id",
							"other_imageView" + i));
			imageView.setOnClickListener(otherAPPClickListener);
			otherImageViews.add(imageView);
		}
		// ObjectAnimator exists only from API 11. On older versions both animators stay null, and
		// initAction sets maxLines directly instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Animates the TextView's maxLines property: collapse goes to 2 lines and expand goes
			// to 100, each over 300 ms.
			closeAnimator = ObjectAnimator.ofInt(descriptionTextView,
					"maxLines", 2);
			closeAnimator.setDuration(300);
			showAnimator = ObjectAnimator.ofInt(descriptionTextView, "maxLines",
					100);
			showAnimator.setDuration(300);
		}
	}

	private void initAction() {
		moreImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any running arrow rotation before starting the opposite one, so rapid
				// taps restart from a defined state.
				moreImageView.clearAnimation();
				if (showMore) {
					// 如果是展開狀態
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// 3.0以上版本
						showAnimator.cancel();
						closeAnimator.start();
					} else {
						// 3.0以下版本
						descriptionTextView.setMaxLines(2);
					}
					moreImageView.startAnimation(reverseAnimation);
					// Collapsed text ends with an ellipsis; expanding removes it so the full text
					// shows.
					descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
					// 改為false
					showMore = false;
				} else {
					// 如果是收合狀態
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// 3.0以上版本
						closeAnimator.cancel();
						showAnimator.start();
					} else {
						// 3.0以下版本
						descriptionTextView.setMaxLines(Integer.MAX_VALUE);
					}
					moreImageView.startAnimation(animation);
					descriptionTextView.setEllipsize(null);
					// 改為true
					showMore = true;
				}
			}
		});
		// 重建畫面時保持展開狀態
		if (showMore) {
			// Sets the expanded state with no animation. 100 matches showAnimator's end value, so
			// a later collapse animates from the same point.
			descriptionTextView.setMaxLines(100);
			descriptionTextView.setEllipsize(null);
			moreImageView.startAnimation(animation);
		}
		viewpager.setOnPageChangeListener(onPageChangeListener);
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the parent not to take this gesture, so horizontal swipes reach the pager.
				// Returning false lets the pager still handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		preImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrows move one page with smooth scrolling. They are hidden at the ends by
				// onPageSelected, so they cannot step past the first or last page.
				viewpager.setCurrentItem(viewpager.getCurrentItem() - 1, true);
			}
		});
		nextImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
			}
		});
	}

	/**
	 * 遊戲內容介紹圖片切換事件
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			}
		};

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Repeats the touch-intercept request on every scroll step, keeping the parent from
			// taking over mid-swipe.
			viewpager.getParent().requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageSelected(int position) {
			// Hides the previous arrow on the first page and the next arrow on the last page. With
			// 3 images, page 2 hides next and page 0 hides prev.
			if (position == 0) {
				preImageView.setVisibility(View.INVISIBLE);
			} else {
				preImageView.setVisibility(View.VISIBLE);
			}
			if (position == viewpager.getAdapter().getCount() - 1) {
				nextImageView.setVisibility(View.INVISIBLE);
			} else {
				nextImageView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Pager of screenshot URLs. Each page is a new ImageView loaded through ImageLoader, and
	 * tapping it opens ViewPagerActivity at that image.
	 */
	class GameImageAdapter extends PagerAdapter {

		private Context context;

		private ArrayList<String> arrayList;

		public GameImageAdapter(Context context, ArrayList<String> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			imageView.setOnClickListener(onClickListener);
			// The page index is kept in the tag so the shared click listener knows which image was
			// tapped.
			imageView.setTag(position);
			imageView.setAdjustViewBounds(true);
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			ImageLoader.getInstance().displayImage(arrayList.get(position),
					imageView);
			return imageView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the tapped index and the whole URL list, so the full-screen viewer opens
				// on the same image and can page through the rest.
				int position = Integer.valueOf(v.getTag().toString());
				Intent intent = new Intent(getActivity(),
						ViewPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("BUNDLE_IMAGE_ARRAYLIST_SELECT", position);
				bundle.putStringArrayList("BUNDLE_IMAGE_ARRAYLIST", arrayList);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(
						MyResource.getIdByName(context, "anim", "fade_in"),
						MyResource.getIdByName(context, "anim", "nothing"));
			}
		};

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}

	}

}
