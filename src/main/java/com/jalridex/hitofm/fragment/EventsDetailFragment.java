/*
 * Shows events as swipeable pages, built from the list fragment at the start of
 * MainActivity.EventsListStack with "ad" entries removed, and opens on the entry whose "nidx"
 * matches the argument. Each page change reports a view to GA, and the share button posts the
 * current page's title, content and small image through FBTools. On back it pops itself from the
 * stack at once, shrinks and rotates out, and removes itself when the animation ends if it is
 * still added. onDestroy posts EventBackEvent so the list plays its return animation.
 */
package com.jalridex.hitofm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.FBTools;
import com.jalridex.hitofm.adapter.EventsDetail_PageAdapter;
import com.jalridex.hitofm.event.EventBackEvent;
import com.jalridex.hitofm.service.Back;

import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EventsDetailFragment extends OlisFragment {
    /*===========================================
    宣告內容
    ===========================================*/
    public JazzyViewPager events_viewpager;  //JazzyViewPager:切換動畫
    /**
     * Read from the arguments in onCreate; it must be present, because setLayout calls equals on
     * it.
     */
    private String nidx;

    /**
     * This instance's view, which onBack and setAnimation animate.
     */
    private View view;

    /**
     * Holds the same map objects as the list fragment minus ads; pager positions, page-change
     * reporting and sharing all index into this list, not the source list.
     */
    private final LinkedList<Map<String, String>> myLinkedList = new LinkedList<>();


    /*===========================================
    Life Circle
    ===========================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so nidx is ready when setLayout searches for it.
        if (getArguments() != null) {
            nidx = getArguments().getString("nidx");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Kept in a field because setAnimation and onBack animate this view after onCreateView
        // returns.
        view = inflater.inflate( R.layout.events_detail_layout, container, false );
        getLayout( view );
        setLayout();
        setTopBar();
        setAnimation();
        return view;
    }


    /*===========================================
    取得物件
    ===========================================*/
    private void getLayout( View view ) {
        events_viewpager = (JazzyViewPager)view.findViewById( R.id.events_viewpager );
    }


    /*===========================================
    設定物件
    ===========================================*/
    private void setLayout() {
        // Assumes the first stack element is the EventsListFragment; any other type there makes
        // the cast throw. For a source list [A, ad, B], myLinkedList becomes [A, B], so B is page
        // 1.
        @SuppressWarnings("unchecked")
        LinkedList<Map<String, String>> mLinkedList = ((EventsListFragment)(MainActivity.EventsListStack.getFirst())).mLinkedList;
        //排除廣告項目，只放文章
        myLinkedList.clear();
        for( Map<String, String> map : mLinkedList ) {
            if( !"ad".equals( map.get("type") ) ) {
                myLinkedList.add( map );
            }
        }
        // The adapter gets the filtered list, so its pages line up with myLinkedList indexes.
        EventsDetail_PageAdapter childPageAdapter = new EventsDetail_PageAdapter( getChildFragmentManager(), events_viewpager, myLinkedList );
        events_viewpager.setAdapter( childPageAdapter );

        //找出被點選那篇文章的位置
        int counter = 0;
        // counter ends on the index of the matching entry, so for B in [A, B] the pager opens on
        // item 1; with no match the pager stays on its first item.
        for( Map<String, String> map : myLinkedList ) {
            if( nidx.equals( map.get( "nidx" ) ) ) {
                events_viewpager.setCurrentItem( counter );
                break;
            }
            counter++;
        }

        events_viewpager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged( int state ) {

            }

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                if (myLinkedList != null)
                {
                    // position is a pager index and so indexes the filtered list.
                    Map<String, String> map = myLinkedList.get( position );
                    MainActivity.getGATools().sendView( "NewsDetail : " + map.get( "nidx" ) + ", " + map.get( "title" ) );
                }
            }
        } );

    }


    private void setAnimation()
    {
        AnimatorSet set = new AnimatorSet();
        // With one value, the scale animators start from the view's current scale; rotationY goes
        // from −90 to 0, so the page swings in from the side the list swung out to.
        set.playTogether(
                ObjectAnimator.ofFloat( view, "scaleX", 1 ),
                ObjectAnimator.ofFloat( view, "scaleY", 1 ),
                ObjectAnimator.ofFloat( view, "rotationY", -90, 0 )
        );
        set.setInterpolator( new OvershootInterpolator() );
        set.setDuration( 400 );
        set.start();
    }


    /*===========================================
    設定內容
    ===========================================*/
    @Override
    public void setTopBar() {
        Back.leftToBack( "即時訊息" );
        Back.setTitle( false, "", false, true );
        Back.rightToShare( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // getCurrentItem indexes the filtered list, so the post shares the page being
                // shown.
                Map<String, String> map = myLinkedList.get( events_viewpager.getCurrentItem() );

                FBTools fb = new FBTools();
                fb.PostMessage( getActivity(), map.get( "title" ), null, map.get( "content" ), getActivity().getString( R.string.ShareLink ), map.get( "image_s_url" ) );
            }
        } );
    }

    /*===========================================
    返回內容
    ===========================================*/
    @Override
    public void onBack(){
        // With no view nothing happens, and the stack is left unchanged.
        if( view != null ) {
            // The last stack entry is taken to be this fragment, which goEventsDetail pushed.
            // Popping it before the animation brings the stack back to size 1 at once, which is
            // the size the list's click handler requires.
            final Fragment fragment = MainActivity.EventsListStack.getLast();
            MainActivity.EventsListStack.removeLast();

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat( view, "scaleX", 0.6f ),
                    ObjectAnimator.ofFloat( view, "scaleY", 0.6f ),
                    ObjectAnimator.ofFloat( view, "rotationY", -90 )
            );
            set.setDuration( 400 );
            set.addListener( new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd( Animator animation ) {
                    // Skips removal if the fragment was detached while the animation ran.
                    if( isAdded() ) {
                        MainActivity.removeFragment( fragment );
                    }
                }
            } );
            set.start();
        }
    }

    @Override
    public void onDestroy()
    {  //通知列表頁播放返回動畫
        // Posted on every destroy, including the one that follows removeFragment after back, so
        // the list replays its entry animation.
        EventBus.getDefault().post( new EventBackEvent() );

        super.onDestroy();
    }

}
