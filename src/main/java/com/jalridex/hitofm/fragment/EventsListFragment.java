/*
 * Lists enabled events read from the local SQLite News table in norder order, in a list that
 * supports pull-to-refresh and load-more. Refresh and load start HitFMAPI.GetNewsTask with offset
 * 0 or the current size. The code here only ends the spinner and, after a load that added no rows,
 * marks the list as oldest; the public reset reloads the rows from the database and refreshes the
 * adapter and any open detail pager. Tapping an "ad" entry opens its title as a URL, and tapping
 * another entry shrinks and rotates the list away, then pushes an EventsDetailFragment onto
 * MainActivity.EventsListStack and adds it. Registered on EventBus from onCreateView to onDestroy,
 * it replays its entry animation on EventBackEvent.
 */
package com.jalridex.hitofm.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.Refresh_ListView;
import com.jalridex.hitofm.adapter.EventsDetail_PageAdapter;
import com.jalridex.hitofm.adapter.EventsList_ListAdapter;
import com.jalridex.hitofm.event.EventBackEvent;
import com.jalridex.hitofm.service.Back;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventsListFragment extends OlisFragment {
    /*===========================================
    宣告內容
    ===========================================*/
    private View view;

    /**
     * The list control assigned in getLayout; the refresh and load listeners and item clicks all
     * go through it.
     */
    private Refresh_ListView listview;
    public EventsList_ListAdapter adapter;
    /**
     * Public because EventsDetailFragment reads it through the stack; initData clears and refills
     * this same object, which is also the list given to the adapter.
     */
    public LinkedList<Map<String, String>> mLinkedList = new LinkedList<>();

    /**
     * Number of enabled rows added by the last initData; initData and ListOnRefresh set it back to
     * 0.
     */
    private int counter=0;


    /*===========================================
    Life Circle
    ===========================================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        view = inflater.inflate( R.layout.eventslist_layout, container, false );

        // Paired with unregister in onDestroy, so EventBackEvent reaches this fragment for its
        // whole life after the first view is created.
        EventBus.getDefault().register( this );

        getLayout();
        setLayout();
        setListener();
        // Plays the same swing-in as on return, rotating from 90 to 0 as the page first appears.
        backAnimation();

        // Fills mLinkedList after the adapter was built on it, so the rows appear through the list
        // object the adapter already holds.
        initData(false);

        return view;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister( this );

        super.onDestroy();
    }

    //從資料庫載入已啟用的文章
    public void initData(boolean refresh){
        // Clearing first means repeated calls replace the rows instead of appending duplicates.
        mLinkedList.clear();
        counter=0;

        SQLiteTool SQLiteTool = new SQLiteTool( MainActivity.context, false);
        // Column order must match the getString indexes 0 to 7 below; idx is stored under "nidx",
        // the key the click handler, goHeadNews and the detail page match on.
        String SQL = "select idx,type,title,content,start_time,publish_time,enable,image_s_url from News order by norder asc";
        ArrayList<String> arrayList = new ArrayList<String>();
        // An empty argument list means the query has no bound parameters.
        Cursor cursor = SQLiteTool.selectRawQuery(SQL, arrayList);
        while( cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("nidx", cursor.getString( 0 ) );
            map.put("type", cursor.getString( 1 ) );
            map.put("title", cursor.getString( 2 ) );
            map.put("content", cursor.getString( 3 ) );
            map.put("start_time", cursor.getString( 4 ) );
            map.put("publish_time", cursor.getString( 5 ) );
            map.put("enable", cursor.getString( 6 ) );
            map.put("image_s_url", cursor.getString( 7 ) );

            // Only rows whose enable column is exactly "1" are kept; a NULL enable value makes
            // equals throw here.
            if(cursor.getString( 6 ).equals("1") ) {  //只保留啟用的項目
                mLinkedList.add(map);
                counter++;
            }
        }
        // The cursor is closed before the database helper that produced it.
        cursor.close();
        SQLiteTool.close();
    }

    /*===========================================
    取得物件
    ===========================================*/
    private void getLayout() {
        listview = (Refresh_ListView) view.findViewById( R.id.listview );
    }


    /*===========================================
    設定物件
    ===========================================*/
    private void setLayout() {
        // A blank footer row getPX(200) tall adds empty space below the last row.
        View vFoot = new View( getActivity() );
        vFoot.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT ) );
        vFoot.getLayoutParams().height = MainActivity.getPX( 200 );
        listview.addFooterView( vFoot );

        adapter = new EventsList_ListAdapter( getActivity(), false, mLinkedList, R.layout.eventslist_item, null, null );
        listview.setAdapter( adapter );
        listview.setPadding( MainActivity.getPX( 20 ), 0, MainActivity.getPX( 20 ), 0 );
        listview.setDividerHeight( MainActivity.getPX( 10 ) );

        listview.setRefreshListener( new Refresh_ListView.OnRefreshListener() {
            @Override
            public void onRefresh( Refresh_ListView listview ) {
                ListOnRefresh();
            }
        } );
        listview.setLoadListener( new Refresh_ListView.OnLoadListener() {
            @Override
            public void onLoad( Refresh_ListView listview ) {
                ListOnLoad();
            }
        } );
    }


    /*===========================================
    設定ListView重新整理
    ===========================================*/
    private void ListOnRefresh() {  //重新整理文章
        // Resets the row count before the fetch; the rows themselves are only replaced when
        // initData runs again.
        counter=0;//重設計數器

        // Offset 0 fetches from the newest end; the override only stops the refresh spinner after
        // the task's own completion work.
        HitFMAPI.GetNewsTask GetNewsTask = new HitFMAPI.GetNewsTask(getActivity(),0,false) {
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                listview.finishRefreshing();
            }
        };
        GetNewsTask.execute();
    }


    private void ListOnLoad() {
        // Size before the fetch; if it is unchanged when the task finishes, say 20 before and 20
        // after, the list is marked oldest, while a rise to 30 leaves load-more active.
        final int start=mLinkedList.size();

        // The current size is the offset, so the fetch continues after the rows already shown.
        HitFMAPI.GetNewsTask GetNewsTask = new HitFMAPI.GetNewsTask(getActivity(),mLinkedList.size(),false) {
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                listview.finishLoad();

                if (start==mLinkedList.size())
                    listview.setOldest();
            }
        };

        GetNewsTask.execute();
    }


    /*===========================================
    內容資料
    ===========================================*/
    public void goHeadNews( final Map<String, Object> map ) {
        // A null map is ignored; a missing "idx" becomes the text "null", which matches no stored
        // id.
        if( map != null ) {
            goHeadNews( String.valueOf( map.get( "idx" ) ) );
        }
    }

    public void goHeadNews( final String nidx ) {
        if( view != null && mLinkedList != null ) {
            // Deferred to the view's message queue so it runs after pending layout work; every
            // entry whose id matches starts goEventsDetail.
            view.post( new Runnable() {
                @Override
                public void run() {
                    for( Map<String, String> map : mLinkedList ) {
                        if( nidx.equals( map.get( "nidx" ) ) ) {
                            goEventsDetail( map.get( "nidx" ) );
                        }
                    }
                }
            } );
        }
    }


    /*===========================================
    設定Listener
    ===========================================*/
    private void setListener() {
        listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // Size 1 means only the list is on the stack, so taps are ignored while a detail
                // page is stacked; the position check drops rows beyond the data, such as the
                // added footer.
                if( MainActivity.EventsListStack.size() == 1 && position < mLinkedList.size() ) {
                    Map<String, String> map = mLinkedList.get( position );
                    //當為ad時,作開啟網頁動作(網站放map(title))
                    if("ad".equals( map.get("type") )) {
                        // Any failure in parsing the title or starting the activity, such as no
                        // app to open the link, is caught and ignored.
                        try
                        {
                            Intent intent = new Intent( Intent.ACTION_VIEW );
                            intent.setData( Uri.parse( map.get( "title" ) ) );
                            startActivity( intent );
                        }
                        catch( Exception e ){}
                    }
                    else
                    {
                        goEventsDetail( map.get( "nidx" ) );
                    }
                }
            }
        } );
    }


    /*===========================================
    goEventsDetail
    ===========================================*/
    private void goEventsDetail(String nidx) {
        // The id goes in the arguments, where EventsDetailFragment reads it in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString("nidx", nidx);

        final EventsDetailFragment fragment = new EventsDetailFragment();
        fragment.setArguments(bundle);

        // The list rotates to 90 while the detail later rotates in from −90; the detail is pushed
        // and added only when the animation ends, and only if this fragment is still added.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.6f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.6f),
                ObjectAnimator.ofFloat(view, "rotationY", 90)
        );
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation ) {
                if( isAdded() ) {
                    MainActivity.EventsListStack.add( fragment );
                    MainActivity.addFragment( R.id.EventsListContent, fragment );
                }
            }
        });
        set.start();
    }


    /**
     * One-value scale animators grow from the current scale, which is 0.6 after goEventsDetail,
     * back to 1.
     */
    private void backAnimation() {
        if( view != null ) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat( view, "scaleX", 1 ),
                    ObjectAnimator.ofFloat( view, "scaleY", 1 ),
                    ObjectAnimator.ofFloat( view, "rotationY", 90, 0 )
            );
            set.setInterpolator( new OvershootInterpolator() );
            set.setDuration( 400 );
            set.start();
        }
    }


    @Subscribe
    public void onEventMainThread( EventBackEvent event ) {
        backAnimation();
    }

    @SuppressWarnings("unchecked")
    public void reset() {
        // Reloads rows from the database into the same list before the adapter is told to redraw.
        initData(true);

        //檢查此時是否有將細項頁加入
        if( MainActivity.EventsListStack.size() > 1 ) {
            resetEventsListDetail();
        }
        if( adapter != null ) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    private void resetEventsListDetail() {  //更新細項頁
        // Assumes index 1 holds the EventsDetailFragment that goEventsDetail pushed.
        EventsDetailFragment fragmentDetail = (EventsDetailFragment)MainActivity.EventsListStack.get( 1 );

        // The pager is null until the detail fragment's view has been created, so nothing is
        // rebuilt then.
        JazzyViewPager pager = fragmentDetail.events_viewpager;

        if( pager != null ) {
            // The current page index is saved before the adapter is replaced and restored
            // afterwards without a scroll animation.
            int currentItem = pager.getCurrentItem();
            pager.setAdapter( new EventsDetail_PageAdapter( MainActivity.EventsListStack.get( 1 ).getChildFragmentManager(), pager ) );
            pager.setCurrentItem( currentItem, false );
        }
    }

    /*===========================================
    設定內容
    ===========================================*/
    @Override
    public void setTopBar() {
        Back.leftTo9();
        Back.setTitle( false, "即時訊息", false, true );
        Back.rightToSetting();

        //GA
        MainActivity.getGATools().sendView( "NewsList" );
    }

    /*===========================================
    返回內容
    ===========================================*/
    @Override
    public void onBack() {
        // Back from the list always goes to the radio page.
        MainActivity.goRadioPage();
    }

}
