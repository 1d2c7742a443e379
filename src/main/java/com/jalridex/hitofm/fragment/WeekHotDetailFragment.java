/*
 * Shows one TopNews item as a detail page: a ListView with no rows whose header holds the title,
 * date, image and text, between a top spacer and a bottom footer. newInstance stores the item in
 * the arguments, onCreate reads it back, and onCreateView builds, styles, fills and wires the
 * views in that order before flipping the page in. onBack pops the last fragment from
 * MainActivity.WeekHotStack at once, then removes it from the screen after a flip-out animation.
 * onDestroy asks the stack's first fragment, cast to WeekHotFragment, to flip back in.
 */
package com.jalridex.hitofm.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Model.TopNews;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.adapter.EventsDetail_Msg_ListAdapter;
import com.jalridex.hitofm.dialog.EventsAlbum_Dialog;
import com.jalridex.hitofm.service.Back;

import java.util.ArrayList;
import java.util.LinkedList;

public class WeekHotDetailFragment extends OlisFragment {

    /**
     * Read from the "topNews" argument in onCreate; initData and goEventsAlbum_Dialog both read
     * its fields.
     */
    private TopNews mTopNews;
    /**
     * Root of the page; both animations run on it, and onBack does nothing while it is still null.
     */
    private View view;
    private RelativeLayout content_layout;
    private View line;
    private TextView date, title, content;
    private ListView ListView;
    private ImageView image;


    /**
     * The key "topNews" must match the one onCreate reads, or mTopNews stays null.
     */
    public static WeekHotDetailFragment newInstance(TopNews mTopNews){
        Bundle args = new Bundle();
        args.putParcelable("topNews", mTopNews);
        WeekHotDetailFragment fragment = new WeekHotDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTopNews = getArguments().getParcelable("topNews");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.events_detail_page,container,false);
        // getPX converts design pixels to screen pixels; all sizes in this class go through it.
        view.setPadding(MainActivity.getPX(20), 0, MainActivity.getPX(20), 0);
        // getLayout assigns every view field that setLayout, initData and setListener use, so it
        // has to run first.
        getLayout(view);
        setLayout();
        initData();
        setListener();
        setTopBar();
        setAnimation();
        return view;
    }

    /**
     * The page starts edge-on and turns from -90 to 0 degrees while scaling to 1 from its current
     * scale; the overshoot makes it swing slightly past flat before settling, all within 400 ms.
     */
    private void setAnimation(){
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1),
                ObjectAnimator.ofFloat(view, "scaleY", 1),
                ObjectAnimator.ofFloat(view, "rotationY", -90, 0)
        );

        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    private void getLayout(View view) {
        // A 20-pixel spacer added as the first header, so the content starts below a gap.
        View ListView_top = new View(getActivity());
        AbsListView.LayoutParams params_listTop = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        params_listTop.height = MainActivity.getPX(20);
        ListView_top.setLayoutParams(params_listTop);

        LayoutInflater ListView_header_inflater = LayoutInflater.from(getActivity());
        // The header reuses the events detail layout; the star, dividers and message section below
        // are hidden because this page has no use for them.
        View ListView_header = ListView_header_inflater.inflate(R.layout.events_detail_header, null);

        // A 200-pixel footer in the list item colour leaves room under the content when scrolled
        // to the end.
        View ListView_bottom = new View(getActivity());
        AbsListView.LayoutParams params_listBottom = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        params_listBottom.height = MainActivity.getPX(200);
        ListView_bottom.setBackgroundResource(R.color.list_item_background);
        ListView_bottom.setLayoutParams(params_listBottom);


        content_layout = ListView_header.findViewById(R.id.content_layout);
        title = ListView_header.findViewById(R.id.title);
        line = ListView_header.findViewById(R.id.line);
        date = ListView_header.findViewById(R.id.date);
        image = ListView_header.findViewById(R.id.image);
        content = ListView_header.findViewById(R.id.content);
        // INVISIBLE keeps the star's space in the layout, while GONE removes the other three
        // entirely.
        ListView_header.findViewById(R.id.star).setVisibility(View.INVISIBLE);
        ListView_header.findViewById(R.id.divider).setVisibility(View.GONE);
        ListView_header.findViewById(R.id.msg_layout).setVisibility(View.GONE);
        ListView_header.findViewById(R.id.divider2).setVisibility(View.GONE);

        ListView = (ListView) view.findViewById(R.id.ListView);
        // Headers show in the order added, so the spacer sits above the content header.
        ListView.addHeaderView(ListView_top);
        ListView.addHeaderView(ListView_header);
        ListView.addFooterView(ListView_bottom);


    }

    private void setLayout() {
        AbsListView.LayoutParams params_content_layout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
        content_layout.setLayoutParams(params_content_layout);
        content_layout.setPadding(MainActivity.getPX(20),MainActivity.getPX(20),MainActivity.getPX(20),0);
        // Text sizes are given in pixels from getPX, so they scale the same way as the padding.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

        RelativeLayout.LayoutParams params_line = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_line.addRule(RelativeLayout.BELOW, R.id.title);
        params_line.setMargins(0,MainActivity.getPX(16),0,0);
        params_line.height = MainActivity.getPX(2);
        line.setLayoutParams(params_line);

        date.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(24));
        date.setPadding(0, MainActivity.getPX(26), 0, MainActivity.getPX(34));
        content.setPadding(0, MainActivity.getPX(24), 0, 0);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

        ListView.setDividerHeight(0);
        // The adapter gets an empty list, so the ListView shows only the spacer, the header and
        // the footer; it draws header and footer views only once an adapter is set.
        ListView.setAdapter(new EventsDetail_Msg_ListAdapter(getActivity(), new ArrayList<>(),null,null));

    }

    private void initData() {
        // Only the part of begin_time before the first space is used, and parseDate turns it into
        // "Month day , year".
        date.setText(parseDate(mTopNews.begin_time.split(" ")[0]));
        title.setText(mTopNews.title);
        content.setText(mTopNews.content);
        image.setVisibility(View.VISIBLE);
        // Shows the small image URL here; the full-size getImage_url is what the album dialog
        // opens.
        ImageTools.LoadImage(image, 0, 0, mTopNews.getImage_url_s());
    }

    /**
     * Splits the text on "-" three times: part 1 becomes a month name, part 2 is kept as written
     * (a leading zero stays), part 0 goes last; fewer than three parts throws
     * ArrayIndexOutOfBoundsException and a non-numeric month throws NumberFormatException.
     */
    private String parseDate(String str){
        return parseMonth(Integer.parseInt(str.split("-")[1])) + " " + str.split("-")[2] + " , " + str.split("-")[0];
    }

    private void setListener(){
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEventsAlbum_Dialog();
            }
        });
    }

    private void goEventsAlbum_Dialog() {
        // The album gets a single image with index 0 selected, plus the item's title and text.
        LinkedList<String> l_image = new LinkedList<>();
        l_image.add(mTopNews.getImage_url());
        new EventsAlbum_Dialog(l_image,0,mTopNews.title,mTopNews.content).show(getActivity().getSupportFragmentManager(),"EventsAlbum_Dialog");
    }

    @Override
    public void setTopBar() {
        // Reports the "TopnewsDetail" screen view, then labels the back button with the same text
        // WeekHotFragment shows as its title and clears the title.
        MainActivity.getGATools().sendView("TopnewsDetail");
        Back.leftToBack("本週熱門");
        Back.setTitle(false,"",false,false);
    }

    @Override
    public void onBack() {
        if (view != null){

            // Pops the stack's last entry, the fragment pushed by WeekHotFragment.go9Detail, right
            // away; only removal from the screen waits for the animation.
            Fragment mFragment = MainActivity.WeekHotStack.getLast();
            MainActivity.WeekHotStack.removeLast();

            AnimatorSet animatorSet = new AnimatorSet();

            // Mirror of setAnimation: the page shrinks to 0.6 and turns edge-on to -90 degrees
            // over 400 ms.
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.6f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.6f),
                    ObjectAnimator.ofFloat(view, "rotationY", -90));

            animatorSet.setDuration(400);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the fragment is detached during those 400 ms, removeFragment is skipped.
                    if (isAdded())
                        MainActivity.removeFragment(mFragment);
                }
            });
            animatorSet.start();

        }
    }

    /**
     * Flips the list (the stack's root) back in, also when the app closes with this page still on
     * the stack.
     */
    @Override
    public void onDestroy() {
        ((WeekHotFragment)MainActivity.WeekHotStack.getFirst()).backAnimation();
        super.onDestroy();
    }

    /**
     * Maps 1 to 12 to English month names; any other number yields "", so the date text then
     * starts with a space.
     */
    private String parseMonth(int month){
        switch (month){
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";
        }
        return "";
    }

}
