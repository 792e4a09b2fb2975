/*
 * Shows the mission menu: a header, a column of mission rows and an auto-rotating ad pager layered
 * beneath them. Once the activity exists, a chain of slide-in animations runs the header, then
 * rows 2, 3 and 4, and its last link loads the ad list from the API. A successful load fills the
 * pager and starts a timer that advances it every two seconds until the view is destroyed.
 * Clicking a mission row opens the matching fragment through FragmentChangeManger, first showing
 * the Facebook login dialog for the rows that need an auth token.
 */
package com.cymetec.pointcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.cls.AD;
import com.cymetec.pointcenter.cls.AsyncTaskResult;
import com.cymetec.pointcenter.cls.GoogleAnalytics;
import com.cymetec.pointcenter.cls.MemberInfo;
import com.cymetec.pointcenter.custom.CutsomViewPager;
import com.cymetec.pointcenter.dialog.AnimProgressDialog;
import com.cymetec.pointcenter.lib.AnimInerface;
import com.cymetec.pointcenter.lib.AuthTokenManger;
import com.cymetec.pointcenter.lib.BaseAsyncTaskListener;
import com.cymetec.pointcenter.lib.BaseGETAsyncTask;
import com.cymetec.pointcenter.lib.CommonUtils;
import com.cymetec.pointcenter.lib.FacebookManger;
import com.cymetec.pointcenter.lib.FragmentChangeManger;
import com.cymetec.pointcenter.lib.ListAnim;
import com.cymetec.pointcenter.lib.SharedPreferencesManger;
import com.cymetec.pointcenter.mission.ContinueOpenListFragment;
import com.cymetec.pointcenter.mission.DemandFragment;
import com.cymetec.pointcenter.mission.DownloadFragment;
import com.cymetec.pointcenter.mission.InviteFriendFragment;
import com.cymetec.pointcenter.mission.OneOneThreeListFragment;
import com.cymetec.pointcenter.mission.SignFragment;
import com.cymetec.pointcenter.mission.TiroFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tw.online.adwall.OLOfferWall;

public class MissionVerTwoFragment extends BaseFragment  implements View.OnClickListener{

    private View header;
    private CutsomViewPager viewpager;
    /**
     * missionAD gets no click listener; mission5 and mission7 get one, but onClick has no case for
     * them, so clicking them opens nothing.
     */
    private LinearLayout mission1, mission2, mission3, mission4, mission5, mission6, mission7, mission8,missionAD,mission113;
    /**
     * Created only after a non-empty ad list loads, so it can still be null when the view is
     * destroyed; that is why onDestroyView checks it first.
     */
    protected Timer swipeTimer;
    /**
     * Timer ticks run on the Timer's own thread, so they post Update through this handler instead
     * of touching the pager directly.
     */
    private Handler handler = new Handler();
    private Runnable Update = new Runnable() {
        public void run() {
            int page;
            // Wraps from the last page back to the first: with 3 ads the pages go 0, 1, 2, 0, 1,
            // and so on, always with a smooth scroll.
            if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1) {
                page = 0;
            } else {
                page = viewpager.getCurrentItem() + 1;
            }
            viewpager.setCurrentItem(page, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mission_ver_two, container, false);
        header = view.findViewById(R.id.mission_ver_two_header);
        viewpager = (CutsomViewPager) view.findViewById(R.id.viewpager);
        mission1 = (LinearLayout) view.findViewById(R.id.mission_1);
        mission2 = (LinearLayout) view.findViewById(R.id.mission_2);
        mission3 = (LinearLayout) view.findViewById(R.id.mission_3);
        mission4 = (LinearLayout) view.findViewById(R.id.mission_4);
        mission5 = (LinearLayout) view.findViewById(R.id.mission_5);
        mission6 = (LinearLayout) view.findViewById(R.id.mission_6);
        mission7 = (LinearLayout) view.findViewById(R.id.mission_7);
        mission8 = (LinearLayout) view.findViewById(R.id.mission_8);
        missionAD = (LinearLayout) view.findViewById(R.id.mission_ad);
        mission113 = (LinearLayout) view.findViewById(R.id.mission_113);

        viewpager.setLocked(true);
        // Each bringToFront moves that view to the top of its parent's drawing order, so the last
        // call wins: the header ends up above mission1, mission1 above mission2, and so on down to
        // the ad area at the bottom. The rows that slide down from above therefore pass beneath
        // the rows already drawn over them.
        missionAD.bringToFront();
        mission113.bringToFront();
        mission8.bringToFront();
        mission7.bringToFront();
        mission6.bringToFront();
        mission5.bringToFront();
        mission4.bringToFront();
        mission3.bringToFront();
        mission2.bringToFront();
        mission1.bringToFront();
        header.bringToFront();

        // The listener is this fragment; onClick tells the rows apart by view id.
        mission1.setOnClickListener(this);
        mission2.setOnClickListener(this);
        mission3.setOnClickListener(this);
        mission4.setOnClickListener(this);
        mission5.setOnClickListener(this);
        mission6.setOnClickListener(this);
        mission7.setOnClickListener(this);
        mission8.setOnClickListener(this);
        mission113.setOnClickListener(this);


        return view;
    }


    @Override
    public void onDestroyView() {
        // The swipes belong to this view's pager; a new view loads the ads and starts them again.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each constructor takes the link that runs after it, so the order is header, then
        // mission2, mission3 and mission4, and TranslateAD comes last.
        ListAnim listAnim = new TranslateHeader(//基底
                new TranslateItem(mission2, //layer4
                        new TranslateItem(mission3,  //layer3
                                new TranslateItem(mission4, //layer2
                                        new TranslateAD()))));  //layer1
        // Starts the chain with isBack false; every link stores this flag and hands it on when its
        // animation ends.
        listAnim.runAnim(false);



        // Records one visit to the mission index page, tagged with this class's name.
        sendGoogleAnalytics(getClass().getName(), new GoogleAnalytics(GoogleAnalytics.Category.MISSION, GoogleAnalytics.Action.ACCESS, GoogleAnalytics.Label.MISSION_INDEX, null));

    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        // Clicks that CommonUtils reports as a fast double click are dropped, so one tap cannot
        // open two fragments.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.mission_1: //連結朋友
                    AuthTokenManger manger = new AuthTokenManger();
                    // When no auth token exists, the login dialog is shown and its completion
                    // callback calls onClick again with the same view, so the token check runs a
                    // second time.
                    if (!manger.existsAuthToken(getContext())) {
                        //尚未Facebook登入
                        FacebookManger facebookManger= new FacebookManger();
                        facebookManger.LoginDialog((Activity) getContext(), new FacebookManger.OnCompleteListener() {
                            public void exe() {
                                onClick(v);
                            }
                        });
                        // Leaving the switch here keeps fragment null, so nothing opens until the
                        // login callback runs.
                        break;
                    }else{
                        fragment = new InviteFriendFragment();
                    }
                    break;
                case R.id.mission_2: //每日簽到
                    AuthTokenManger authTokenManger = new AuthTokenManger();
                    if (!authTokenManger.existsAuthToken(getContext())) {
                        //尚未Facebook登入
                        FacebookManger facebookManger= new FacebookManger();
                        facebookManger.LoginDialog((Activity) getContext(), new FacebookManger.OnCompleteListener() {
                            public void exe() {
                                onClick(v);
                            }
                        });
                        break;
                    }else{
                        fragment = new SignFragment();
                    }
                    break;
                case R.id.mission_3: //下載App
                    fragment = new DownloadFragment();
                    break;
                case R.id.mission_4: //滿意度調查
                    fragment = new DemandFragment();
                    break;

                case R.id.mission_6: //其他賺點
                    AuthTokenManger authTokenManger1 = new AuthTokenManger();
                    if (!authTokenManger1.existsAuthToken(getContext())) {
                        //尚未Facebook登入
                        FacebookManger facebookManger= new FacebookManger();
                        facebookManger.LoginDialog((Activity) getContext(), new FacebookManger.OnCompleteListener() {
                            public void exe() {
                                onClick(v);
                            }
                        });
                        break;
                    }else{
                        fragment = new ContinueOpenListFragment();
                    }
                    break;
                case R.id.mission_8: //分享本APP
                    AuthTokenManger authTokenManger2 = new AuthTokenManger();
                    if (!authTokenManger2.existsAuthToken(getContext())) {
                        //尚未Facebook登入
                        FacebookManger facebookManger= new FacebookManger();
                        facebookManger.LoginDialog((Activity) getContext(), new FacebookManger.OnCompleteListener() {
                            public void exe() {
                                onClick(v);
                            }
                        });
                        break;
                    }else{
                        fragment = new TiroFragment();
                    }
                    break;
                // This row also needs member data. It does not set fragment: it navigates from its
                // own callbacks, after the member info is ready.
                case R.id.mission_113:
                    AuthTokenManger mger113 = new AuthTokenManger();
                    if (!mger113.existsAuthToken(getContext())) {

                        FacebookManger facebookManger= new FacebookManger();
                        facebookManger.LoginDialog((Activity) getContext(), new FacebookManger.OnCompleteListener() {
                            public void exe() {
                                onClick(v);
                            }
                        });
                        break;
                    }else{
                        SharedPreferencesManger sp = new SharedPreferencesManger(getContext());
                        String json=sp.getMemberInfoJsonString();
                        // With no cached member JSON, the member info is fetched first and
                        // OneOneThreeListFragment opens in the completion callback.
                        if(json==null){
                            mger113.getMemberInfo(getContext().getApplicationContext(), new AuthTokenManger.MemberListenter() {
                                @Override
                                public void complete(MemberInfo response) {
                                    Fragment fragment = new OneOneThreeListFragment();
                                    FragmentChangeManger.getInstance().hideFragment(MissionVerTwoFragment.this, fragment, null);
                                }
                            });
                        }else {

                            // With cached JSON, the parsing and offer wall setup run off the main
                            // thread while a progress dialog is shown.
                            new AsyncTask<Void, Void, Void>(){
                                @Override
                                protected Void doInBackground(Void... params) {

                                    SharedPreferencesManger sp = new SharedPreferencesManger(getContext());
                                    String json=sp.getMemberInfoJsonString();
                                    // The parsed member is stored in MemberInfo's static holder
                                    // before OLOfferWall.initialize reads its member number and
                                    // nick from there.
                                    MemberInfo.setMemberInfo(new Gson().fromJson(json, MemberInfo.class));
                                    OLOfferWall.initialize(
                                            getActivity().getApplicationContext(),
                                            String.valueOf(MemberInfo.getMemberInfo().getMemberNo()),
                                            MemberInfo.getMemberInfo().getNick());
                                    return null;
                                }

                                @Override
                                protected void onPreExecute() {
                                    AnimProgressDialog.getDialog().show();
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    // Dismissed before navigating, so the dialog from onPreExecute
                                    // does not stay over the new fragment.
                                    AnimProgressDialog.getDialog().dismiss();

                                    Fragment fragment = new OneOneThreeListFragment();
                                    FragmentChangeManger.getInstance().hideFragment(MissionVerTwoFragment.this, fragment, null);
                                }
                            }.execute();

                        }
                        break;
                    }
            }
            // Only the cases that set fragment get here with a value; the login paths and the 113
            // row leave it null.
            if (fragment != null) {
                FragmentChangeManger.getInstance().hideFragment(this, fragment, null);
            }
        }

    }

    /**
     * Runs as the last link of the animation chain: it loads the ad list, puts it in the pager and
     * starts auto-rotation when the list is not empty.
     */
    private void showAD() {
        // The two ifs are nested, so the method returns only when the package name contains
        // neither "com.cymetec.pointcenter" nor "com.cymetec.gooda".
        if(!getPackagename().contains("com.cymetec.pointcenter"))
        if(!getPackagename().contains("com.cymetec.gooda"))
            return;
        String url = getActivity().getResources().getString(R.string.api_ADList2);
        BaseGETAsyncTask asyncTask= new BaseGETAsyncTask(getActivity(), this, url, new BaseAsyncTaskListener() {
            @Override
            public void onHttpFinish(AsyncTaskResult result) {
                // A TypeToken is needed because the element type of a generic list is lost at
                // runtime; it lets Gson build AD objects rather than plain maps.
                Type listType = new TypeToken<ArrayList<AD>>() {}.getType();
                ArrayList<AD> data= new Gson().fromJson(result.getContent(), listType);
                // Parsing happens in onHttpFinish and the list is kept on the result, so
                // onSuccessPostFinish only reads it back and updates the views.
                result.setObject(data);
            }

            @Override
            public void onSuccessPostFinish(AsyncTaskResult result) {
                ArrayList<AD> data= (ArrayList<AD>)result.getObject();
                viewpager.setAdapter(new ItemAdpater(data));
                // An empty list still gets an adapter, but no timer is started, so swipeTimer
                // stays null.
                if(data.size()>0){
                    swipeTimer=new Timer();
                    // The first advance comes 2000 ms after loading, then one every 2000 ms.
                    swipeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(Update);
                        }
                    }, 2000, 2000);
                }
            }
        });
        asyncTask.execute();
        // The task is also handed to the base fragment through setAsyncTask.
        super.setAsyncTask(asyncTask);
    }

    /**
     * Pager adapter over the ad list: each page is an inflated image whose click opens that ad's
     * link.
     */
    class ItemAdpater extends PagerAdapter {
        private List<AD> ads;


        public ItemAdpater(List<AD> ads) {
            this.ads = ads;
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the whole
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and then added to the container by hand; destroyItem
            // removes the same view again.
            View view = getInflater().inflate(R.layout.fragment_mission_ver_two_ad_item, null, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            // The page position is kept in the tag so that the one shared clickListener can tell
            // which ad was tapped.
            imageView.setTag(position);
            imageView.setOnClickListener(clickListener);
            container.addView(view);
            ImageLoader.getInstance().displayImage(ads.get(position).getImgPath(), imageView);

            return view;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns the tag back into an int; it was set from the page position in
                // instantiateItem.
                int position = new Integer(v.getTag().toString());
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The link is trimmed before parsing, so spaces around it in the data do not reach
                // the ACTION_VIEW intent.
                i.setData(Uri.parse(ads.get(position).getPageLink().trim()));
                getActivity().startActivity(i);

            }
        };

    }

    //header顯示Animation
    private class TranslateHeader extends ListAnim {
        /**
         * listAnim is the next link, started from nextListAnim once the header has finished
         * sliding in.
         */
        public TranslateHeader(ListAnim listAnim) {
            super(listAnim);
        }

        @Override
        protected AnimInerface getAnimInerface() {
            return new AnimInerface() {
                @Override
                public void runAnimMethod(boolean isBack) {
                    translateView(isBack);
                }
            };
        }

        /**
         * Kept on the object so that the animation listener, which runs later, can pass the same
         * direction to the next link.
         */
        private boolean isBack = false;

        //圖片頁對上顯示
        private void translateView(boolean isBack) {
            this.isBack = isBack;
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.mission_ver_two_header_height);
            // Only Y moves, from -height to 0: with a 120 px header height the header starts 120
            // px above its place and slides down into it over 300 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -height, Animation.ABSOLUTE, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setFillEnabled(true);
            // Fill after keeps the view at its end position once the animation stops, rather than
            // letting it snap back.
            translateAnimation.setFillAfter(true);
            translateAnimation.setZAdjustment(Animation.ZORDER_BOTTOM);
            TransToShowListener transToShowListener = new TransToShowListener();
            translateAnimation.setAnimationListener(transToShowListener);

            header.startAnimation(translateAnimation);
        }

        class TransToShowListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                // The header is made visible only when its slide begins, so it does not show in
                // its final spot first.
                header.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the header's slide is what starts the next link, so the links run one
                // after another, not all at once.
                nextListAnim(isBack);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }
    //各項目顯示
    private class TranslateItem extends ListAnim {
        private View view;
        /**
         * view is the mission row to slide in; listAnim is the link that runs after it.
         */
        public TranslateItem(View view,ListAnim listAnim) {
            super(listAnim);
            this.view=view;
        }

        @Override
        protected AnimInerface getAnimInerface() {
            return new AnimInerface() {
                @Override
                public void runAnimMethod(boolean isBack) {
                    translateView(isBack);
                }
            };
        }

        private boolean isBack = false;

        //圖片頁對上顯示
        private void translateView(boolean isBack) {
            this.isBack = isBack;

            int height = getContext().getResources().getDimensionPixelSize(R.dimen.mission_ver_two_item_height);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -height, Animation.ABSOLUTE, 0);
            // Each row uses the item height dimension and slides for 100 ms, a third of the
            // header's 300 ms, so the three rows follow each other quickly.
            translateAnimation.setDuration(100);
            translateAnimation.setFillEnabled(true);
            translateAnimation.setFillAfter(true);
            translateAnimation.setZAdjustment(Animation.ZORDER_BOTTOM);
            TransToShowListener transToShowListener = new TransToShowListener();
            translateAnimation.setAnimationListener(transToShowListener);

            view.startAnimation(translateAnimation);
        }

        class TransToShowListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the next link only after this row's slide has ended, keeping the rows in
                // order.
                nextListAnim(isBack);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }
    //廣告顯示
    private class TranslateAD extends ListAnim {
        /**
         * Passes no next link, which makes this the end of the chain.
         */
        public TranslateAD() {
            super(null);
        }

        @Override
        protected AnimInerface getAnimInerface() {
            return new AnimInerface() {
                @Override
                public void runAnimMethod(boolean isBack) {

                    // The isBack flag is ignored here: this link only loads the ads and does not
                    // animate.
                    showAD();
                }
            };
        }
    }
}
