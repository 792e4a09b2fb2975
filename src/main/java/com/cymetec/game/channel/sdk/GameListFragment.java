/*
 * Shows a paged list of store games loaded from a web API, with a category spinner above the list
 * unless the fragment's type is 3. On first view creation, getCategoryList loads or reuses the
 * category list, fills the spinner and then calls getGameListData; type 3 skips straight to
 * getGameListData. Pull-to-refresh, load-more and spinner changes all adjust the shared page and
 * gameCategoryID fields before calling getGameListData again, whose success callback either
 * replaces or appends to dataList. Each row's button or status icon depends on whether the game's
 * package is in installApps and whether its version matches, and that list is reread in onResume.
 * A progress dialog on the host activity is opened and closed by reflection around each list
 * request.
 */
package com.cymetec.game.channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymetec.game.channel.sdk.cls.AsyncTaskResult;
import com.cymetec.game.channel.sdk.cls.Category;
import com.cymetec.game.channel.sdk.cls.GameData;
import com.cymetec.game.channel.sdk.cls.PInfo;
import com.cymetec.game.channel.sdk.custom.CustomListView;
import com.cymetec.game.channel.sdk.lib.APPPackageManger;
import com.cymetec.game.channel.sdk.lib.BaseAsyncTask;
import com.cymetec.game.channel.sdk.lib.BaseAsyncTaskListener;
import com.cymetec.game.channel.sdk.lib.BaseDialog;
import com.cymetec.game.channel.sdk.lib.ConvertSize;
import com.cymetec.game.channel.sdk.lib.DownLoadAPP;
import com.cymetec.game.channel.sdk.lib.FragmentChangeManger;
import com.cymetec.game.channel.sdk.lib.GetCategoryList;
import com.cymetec.game.channel.sdk.lib.MyResource;
import com.cymetec.game.channel.sdk.lib.SQLiteManger;
import com.cymetec.game.channel.sdk.lib.SharedPreferencesManger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment expects an argument bundle holding BUNDLE_GET_TYPE. Type 3 gives image rows with no
 * spinner header; any other value gives text rows under a category spinner.
 */
public class GameListFragment extends BaseFragment {
	/**
	 * Backing list shared with gamelistAdapter. Once it exists, it is cleared or appended to in
	 * place rather than replaced, so the adapter keeps seeing the same list.
	 */
	private ArrayList<GameData> dataList;
	private GamelistAdapter gamelistAdapter;
	/**
	 * 1-based page number sent to the API. It is reset to 1 on refresh or category change, raised
	 * on load-more, and lowered again when a later page fails.
	 */
	private int page = 1;
	/**
	 * Category id sent with every list request. It is set from the first category in setSpinner
	 * and from the spinner selection afterwards.
	 */
	private int gameCategoryID;
	private CustomListView mCustomListView;
	private int getType;
	private ArrayList<Category> categoryList;
	private Spinner mSpinner;
	private BaseDialog dialog;
	/**
	 * Installed-app records read from SQLiteManger. getView reads them for every row, so they must
	 * be loaded before the adapter is first drawn.
	 */
	private ArrayList<PInfo> installApps;
	public final static String BUNDLE_GET_TYPE = "GetType";
	/**
	 * Index of the category last loaded. The spinner fires a selection for its initial position 0;
	 * because this field is already 0, that event does not start a second request for the first
	 * page.
	 */
	private int spinnerPosition;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is saved in onSaveInstanceState, so a recreated fragment reads it back from the
		// saved state instead of from the arguments.
		if (savedInstanceState != null) {
			getType = savedInstanceState.getInt(BUNDLE_GET_TYPE);
		} else {
			getType = getArguments().getInt(BUNDLE_GET_TYPE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(BUNDLE_GET_TYPE, getType);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in a field so the list and its loaded pages survive when the
		// view is recreated. On later calls it is detached from its old parent, if it still has
		// one, before being returned, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(MyResource.getIdByName(context,
					"layout", "fragment_game_list"), container, false);
			initView(view);
			// Non-type-3 lists need a category id before the first request, so categories are
			// loaded first and getCategoryList starts the list request itself.
			if (getType != 3) {
				getCategoryList();
			} else {
				getGameListData();
			}
		}else if (view.getParent() != null) {
			((ViewGroup)view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// dataList is null until the first successful load. After that, returning to this screen
		// rereads the installed apps, because a game may have been installed or updated meanwhile.
		if(dataList != null){
			setInstallApps();
		}
	}
	
	private void setInstallApps(){
		// The database read runs off the UI thread, while the dialog and the list redraw are
		// posted back to it. The dialog is shown before the read starts and dismissed only after
		// the redraw.
		new Thread(){
			@Override
			public void run(){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog = new BaseDialog().createDialog(context);
						dialog.showDialog();
					}
				});
				// The list is replaced wholesale; invalidateViews then rebuilds the visible rows
				// so their buttons reflect the new install state.
				installApps = SQLiteManger.getInstance().selectAppsList();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCustomListView.invalidateViews();
						dialog.dismissDialog();
					}
				});
			}
		}.start();
	}

	private void initView(View view) {
		mCustomListView = (CustomListView) view.findViewById(MyResource
				.getIdByName(context, "id", "customListView"));
		if (getType != 3) {
			final View topView = inflater.inflate(MyResource.getIdByName(
					context, "layout", "fragment_game_list_top"), null, false);
			mSpinner = (Spinner) topView.findViewById(MyResource.getIdByName(
					context, "id", "spinner"));
			// Passing false makes the header unselectable. ListView then wraps the adapter so that
			// click positions count the header, which is why the item click handler asks
			// parent.getAdapter() for the item.
			mCustomListView.addHeaderView(topView, null, false);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					// Only a real change of category resets paging and reloads. Selecting the
					// current category again does nothing.
					if(spinnerPosition != position){
						page = 1;
						gameCategoryID = categoryList.get(position).getCid();
						// The footer is shown again because an earlier short page may have ended
						// it for the previous category.
						mCustomListView.showFooterView();
						getGameListData();
						spinnerPosition = position;
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) { }
			});
		}

		mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The wrapped adapter maps the clicked position past the header row to the right
				// GameData.
				GameData gameData = (GameData) parent.getAdapter().getItem(position);
				Fragment gameDetailFragment = new GameDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("game_id",gameData.getSerno());
				bundle.putString("area_name",gameData.getAreaName());
				gameDetailFragment.setArguments(bundle);
				// The detail fragment receives the game's id and area name through its argument
				// bundle.
				FragmentChangeManger.getInstance().hideFragment(
						gameDetailFragment);
			}
		});
		
		mCustomListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getGameListData();
			}
		});
		
		mCustomListView.setOnLoadMoreListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoad() {
				// If this page fails, onFailPostFinish lowers page again so the next load-more
				// retries the same page.
				page++;
				getGameListData();
			}
		});
		
		// Only image lists get a taller divider of 10 dp converted to pixels; for example, at
		// densityDpi 320 that is 10 * 2 = 20 px.
		if(getType == 3){
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float px = 10 * (metrics.densityDpi / 160f);
			mCustomListView.setDividerHeight(Math.round(px));
		}
	}

	// 取得所有遊戲清單
	private void getGameListData() {
		// The request can be started from async callbacks after the fragment is detached. In that
		// case getActivity() would be null, so nothing is sent.
		if(!isAdded()){
			return;
		}
		
		// Command 1 opens the activity's progress dialog. Both result callbacks close it again
		// with command 2.
		executiveClassMethodByProgressDialog(getActivity(),1);
		// The URL carries the three pieces of paging state. For example, category 5, type 1 and
		// page 2 give GameCategoryID=5&GetType=1&Page=2.
		String url = String.format(
				"https://api.example/GameStore/GetGameListData?GameCategoryID=%1$s&GetType=%2$s&Page=%3$s",
				gameCategoryID, getType, page);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(context, url,new BaseAsyncTaskListener() {
			@Override
			public void onHttpFinish(AsyncTaskResult result) {
				// When the app list is not yet stored in SQLite, the installed apps are scanned
				// first. This is done so that selectAppsList below returns them.
				SharedPreferencesManger mSharedPreferencesManger = new SharedPreferencesManger(getContext());
				if(!mSharedPreferencesManger.isSQLiteExistAPPList()){
					APPPackageManger mAPPPackageManger = new APPPackageManger(getContext());
					mAPPPackageManger.initAllInstalledApps(false);
				}
				installApps = SQLiteManger.getInstance().selectAppsList();
			}
			@Override
			public void onSuccessPostFinish(AsyncTaskResult result) {
				Type listType = new TypeToken<List<GameData>>() {}.getType();
				ArrayList<GameData> data = new Gson().fromJson(result.getContent(),listType);
				// On the first successful load, the parsed list itself becomes dataList and the
				// adapter is created around it; later loads go through the else branch.
				if (gamelistAdapter == null || dataList == null) {
					gamelistAdapter = new GamelistAdapter(data);
					dataList = data;
					mCustomListView.setAdapter(gamelistAdapter);
					mCustomListView.showFooterView();
				} else {
					// Page 1 comes from a refresh or a category change, so old rows are dropped.
					// Later pages are appended after the existing rows.
					if (page == 1) {
						dataList.clear();
						mCustomListView.onRefreshComplete();
						mCustomListView.showFooterView();
					} else {
						mCustomListView.onLoadMoreComplete();
					}
					dataList.addAll(data);
					gamelistAdapter.notifyDataSetChanged();
				}
				if(data.size() < 10){ // 如果API拿資料少於10筆，代表拿完了，要移除listView的footview。
					mCustomListView.endFooterView();
				}
				// Closes the progress dialog whichever branch ran above.
				executiveClassMethodByProgressDialog(getActivity(),2);
			}
			@Override
			public void onFailPostFinish(AsyncTaskResult result) {
				// A failed load-more asks for the same page again next time.
				if (page > 1) {
					page--;
				}
				// Both completion calls are made because the failed request may have come from
				// either a refresh or a load-more.
				mCustomListView.onRefreshComplete();
				mCustomListView.onLoadMoreComplete();
				executiveClassMethodByProgressDialog(getActivity(),2);
			}

			@Override
			public boolean isAnim() {
				return false;
			}

			@Override
			public boolean isAuth() {
				return false;
			}
		});
		setAsyncTask(asyncTask);
		asyncTask.execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 取得所有遊戲類別
	private void getCategoryList() {
		// A fresh category list starts at index 0, which keeps the spinner's first selection event
		// from reloading.
		spinnerPosition = 0;
		// Categories are cached in the GetCategoryList singleton, so later fragments skip the
		// network call. If the fetch fails, neither the spinner nor the game list is loaded.
		if (GetCategoryList.getInstance().getList() == null) {
			new BaseAsyncTask(context,
					"https://api.example/GameStore/GetCategoryList",
					new BaseAsyncTaskListener() {
						@Override
						public void onHttpFinish(AsyncTaskResult result) {
						}
						@Override
						public void onSuccessPostFinish(AsyncTaskResult result) {
							Type listType = new TypeToken<List<Category>>() {}.getType();
							GetCategoryList.getInstance().setList(new Gson().fromJson(result.getContent(), listType));
							setSpinner();
							getGameListData();
						}
						@Override
						public void onFailPostFinish(AsyncTaskResult result) {
						}
						@Override
						public boolean isAnim() {
							return false;
						}
						@Override
						public boolean isAuth() {
							return false;
						}
					}).execute();
		} else {
			setSpinner();
			getGameListData();
		}
	}

	// 設定Spinner
	private void setSpinner() {
		// Selection positions from the spinner index directly into this list, which assumes the
		// adapter and the list stay in the same order.
		this.categoryList = GetCategoryList.getInstance().getList();
		mSpinner.setAdapter(new GameSpinnerAdapter(
						context,
						MyResource.getIdByName(context, "layout",
								"fragment_game_list_spinner"), categoryList));
		// Picks the first category before the first list request. An empty category list would
		// make get(0) throw here.
		gameCategoryID = categoryList.get(0).getCid();
	}
	
	// ListView Adapter
	class GamelistAdapter extends BaseAdapter {
		/**
		 * The two view types let ListView recycle image rows and text rows separately. Since
		 * getItemViewType depends only on getType, one list only ever uses one of them.
		 */
		private static final int TYPE_IMAGE = 0;
		private static final int TYPE_TEXT = 1;
		private ArrayList<GameData> arrayList;
		
		class Holder {
			TextView name_textView,price_textView,size_textView,description_textView;
			ImageView right_top_imageView, status_imageView, icon_imageView;
			Button download_button;
		}
		
		public GamelistAdapter(ArrayList<GameData> arrayList) {
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public GameData getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return (getType == 3) ? TYPE_IMAGE : TYPE_TEXT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			int type = getItemViewType(position);
			// New rows look up their child views once and keep them in a Holder tag, and recycled
			// rows reuse that holder. Image rows have no price, size or status views, and text
			// rows have no description or button.
			if (convertView == null) {
				holder = new Holder();
				switch (type) {
				case TYPE_IMAGE:
					convertView = getInflater().inflate(MyResource.getIdByName(context,
								"layout", "fragment_game_list_image_item"),
							parent, false);
					holder.name_textView = (TextView) convertView.findViewById(MyResource.getIdByName(context,
									"id","name_textView"));
					holder.description_textView = (TextView) convertView.findViewById(MyResource.getIdByName(context,
									"id","description_textView"));
					holder.icon_imageView = (ImageView) convertView.findViewById(MyResource.getIdByName(context,
									"id","icon_imageView"));
					holder.download_button = (Button) convertView.findViewById(MyResource.getIdByName(context,
									"id","download_button"));
					break;
				case TYPE_TEXT:
					convertView = getInflater().inflate(MyResource.getIdByName(context,
							"layout", "fragment_game_list_base_item"),
							parent, false);
					holder.name_textView = (TextView) convertView.findViewById(MyResource.getIdByName(context,
									"id","name_textView"));
					holder.price_textView = (TextView) convertView.findViewById(MyResource.getIdByName(context,
									"id","price_textView"));
					holder.size_textView = (TextView) convertView.findViewById(MyResource.getIdByName(context,
									"id","size_textView"));
					holder.right_top_imageView = (ImageView) convertView.findViewById(MyResource.getIdByName(context,
									"id","right_top_imageView"));
					holder.status_imageView = (ImageView) convertView.findViewById(MyResource.getIdByName(context,
									"id","status_imageView"));
					holder.icon_imageView = (ImageView) convertView.findViewById(MyResource.getIdByName(context,
											"id", "icon_imageView"));
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Clears any image left from a recycled row so it does not show while the new image
			// loads.
			holder.icon_imageView.setImageDrawable(null);
			GameData gameData = arrayList.get(position);

			switch (type) {
			case TYPE_IMAGE: // 圖片類型的ListView
				ImageLoader.getInstance().displayImage(gameData.getEditChoiceImg(), holder.icon_imageView);
				holder.name_textView.setText(gameData.getName());
				holder.description_textView.setText(Html.fromHtml(gameData.getSUMMARY()).toString());
				holder.download_button.setTag(gameData);
				PInfo pImageInfo = new PInfo();
				pImageInfo.setPname(gameData.getID());
				// 判斷有無被安裝
				if (installApps.contains(pImageInfo)) { // 已安裝過Apps

					// contains matches on a probe holding only the package name. The loop then
					// fetches the stored record so its version name can be compared.
					PInfo installedApp = null;
					for (PInfo pInfo : installApps) {
						if (pInfo.getPname().equals(gameData.getID())) {
							installedApp = pInfo;
							break;
						}
					}

					if (installedApp != null) {
						if(installedApp.getVersionName().equals(gameData.getVersion())){ // 版本號相等
							holder.download_button.setText("開啟");
							holder.download_button.setOnClickListener(openClickListener);
						}else{ // 版本號不相等
							holder.download_button.setText("更新");
							holder.download_button.setOnClickListener(downloadClickListener);
						}
					}
				} else {
					holder.download_button.setText("下載");
					holder.download_button.setOnClickListener(downloadClickListener);
				}
				break;

			case TYPE_TEXT: // 文字類型的ListView
				ImageLoader.getInstance().displayImage(gameData.getIcon(), holder.icon_imageView);
				holder.name_textView.setText(gameData.getName());
				holder.price_textView.setText(gameData.getPrice());
				// A size of 0 leaves the label blank. Otherwise the label shows a formatted size,
				// and a formatting error leaves the recycled row's previous text.
				if(gameData.getFilesize() == 0){
					holder.size_textView.setText("");
				}else{
					try {
						holder.size_textView.setText("大小 : " + ConvertSize.humanReadableByteCount(gameData.getFilesize(), true));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(gameData.getImageTag().equals("0")){
					holder.right_top_imageView.setImageDrawable(null);
				}else{
					ImageLoader.getInstance().displayImage("drawable://"+ MyResource.getIdByName(context,
									"drawable", "right_top_tag_"+ gameData.getImageTag()), holder.right_top_imageView);
				}
				
				// The listeners read the row's GameData from the clicked view's tag, so the tag
				// must be set on the same view that gets the listener.
				holder.status_imageView.setTag(gameData);

				// 判斷有無被安裝
				PInfo pPinfo = new PInfo();
				pPinfo.setPname(gameData.getID());
				if (installApps.contains(pPinfo)) { // 已安裝過Apps

					PInfo installedApp = null;
					for (PInfo pInfo : installApps) {
						if (pInfo.getPname().equals(gameData.getID())) {
							installedApp = pInfo;
							break;
						}
					}
					
					if (installedApp != null) {
						if(installedApp.getVersionName().equals(gameData.getVersion())){ // 版本號相等
							holder.status_imageView.setImageResource(MyResource.getIdByName(context,
									"drawable", "status_button_3"));
							holder.status_imageView.setOnClickListener(openClickListener);
						}else{ // 版本號不相等
							holder.status_imageView.setImageResource(MyResource.getIdByName(context,
									"drawable", "status_button_2"));
							holder.status_imageView.setOnClickListener(downloadClickListener);
						}
					}
				} else {
					holder.status_imageView.setImageResource(MyResource.getIdByName(context,
							"drawable", "status_button_1"));
					holder.status_imageView.setOnClickListener(downloadClickListener);
				}
				break;
			}

			return convertView;
		}
	
		/**
		 * Used both for games that are not installed and for installed games whose version name
		 * differs from the store's version.
		 */
		private View.OnClickListener downloadClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameData gameData = (GameData) v.getTag();
				new DownLoadAPP(getActivity(), gameData).StartDownLoad();
			}
		};
		
		private View.OnClickListener openClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameData gameData = (GameData) v.getTag();
				// The game's ID is used as the package name to look up the app's launch intent.
				Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(gameData.getID());
				startActivity(LaunchIntent);
			}
		};
	}
	
	/**
	 * A dropdown adapter that shows each category's name.
	 */
	class GameSpinnerAdapter extends ArrayAdapter<Category> {
		private Context mContext;
		private ArrayList<Category> mValues;

		public GameSpinnerAdapter(Context context, int textViewResourceId,ArrayList<Category> values) {
			super(context, textViewResourceId, values);
			mValues = values;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mValues.size();
		}

		/**
		 * Each call inflates a new row and ignores convertView, so no state carries over between
		 * rows.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = View.inflate(mContext, MyResource.getIdByName(context,
							"layout", "fragment_game_list_spinner_pop"), null);
			TextView label = (TextView) row.findViewById(MyResource.getIdByName(context,
									"id", "textView"));
			label.setText(mValues.get(position).getCname());

			// Rows with positions 1, 3, 5 and so on get the gray background, so dropdown rows
			// alternate colors.
			if (position % 2 == 1) { // 偶數背景色
				row.setBackgroundColor(getResources().getColor(MyResource.getIdByName(context,"color", "BackgroundGray")));
			}

			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = View.inflate(mContext, MyResource.getIdByName(context,
							"layout", "fragment_game_list_spinner"), null);
			TextView label = (TextView) row.findViewById(MyResource.getIdByName(context,
									"id", "textView"));
			label.setText(mValues.get(position).getCname());
			return row;
		}
	}
	
	// 以反射呼叫 Activity 的 ProgressDialog_Open / ProgressDialog_Close
	private void executiveClassMethodByProgressDialog(Activity act,int command) {
    	// getMethod finds only public, no-argument methods, including inherited ones. If the
    	// activity has no such method, the error is printed and the call does nothing.
    	Method method = null;
        try {
            // Any command other than 1 or 2 leaves method null, and the null check below then
            // returns without invoking anything.
            switch (command) {
            case 1:
                method = act.getClass().getMethod("ProgressDialog_Open");
                break;
            case 2:
            	method = act.getClass().getMethod("ProgressDialog_Close");
            	break;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        // Failures thrown inside the invoked dialog method arrive as InvocationTargetException and
        // are only printed.
        try {
        	if(method == null){
        		return;
        	}
        	method.invoke(act);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
