/*
 * Builds each row of the fan club events list, showing either a full-width ad image or an event
 * with thumbnail, title and a favorite star. getView inflates a new row and runs getLayout,
 * setLayout, initData and setListener in that order, all through view fields that hold only the
 * row being built. initData and checkStar write an isStarred flag into the row's map, reading the
 * local NewsLike table unless the list is the favorites list. The star's click handler reads that
 * flag to choose a like or dislike dialog, and notifyDataSetChanged dismisses the last such
 * dialog.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.dialog.ChoiceDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
這是粉絲會二級選單 的ListView 的 Adapter
*/

public class EventsList_ListAdapter extends SimpleAdapter {

    private Context context;
    private LinkedList<Map<String, String>> mLinkedList;
    private ImageView image, adimage, star, tag;
    private TextView title, content;
    private View line;
    /**
     * True when the list shows favorites, in which case every event row is treated as starred
     * without asking the database.
     */
    private boolean isStar;
    /**
     * Only the most recently opened like or dislike dialog is kept, so notifyDataSetChanged can
     * dismiss it.
     */
    private ChoiceDialog choiceDialog;

    public EventsList_ListAdapter(Context context, boolean isStar, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.isStar = isStar;
        // The data list must be a LinkedList of string maps, or this cast throws; the adapter
        // indexes and updates the same list the caller holds, so isStarred changes are visible to
        // its owner.
        mLinkedList = (LinkedList<Map<String, String>>) data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.eventslist_item, parent, false);     // 不重用 convertView, 每次都重新 inflate

        // Row height and the sizes below come from MainActivity.getPX rather than from the XML
        // values.
        view.getLayoutParams().height = MainActivity.getPX(202);

        getLayout(view);
        setLayout();
        initData(position);
        setListener(position);

        return view;
    }

    /*先根據id取ＸＭＬ布局*/
    private void getLayout(View view) {
        image = (ImageView) view.findViewById(R.id.image);
        tag = (ImageView) view.findViewById(R.id.tag);
        star = (ImageView) view.findViewById(R.id.star);
        title = (TextView) view.findViewById(R.id.title);
        line = view.findViewById(R.id.line);
        content = (TextView) view.findViewById(R.id.content);
        adimage = (ImageView) view.findViewById(R.id.adimage);
    }

    /*在設定XML布局的參數*/
    private void setLayout() {
        image.getLayoutParams().width = MainActivity.getPX(374);
        image.getLayoutParams().height = MainActivity.getPX(202);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        params.setMargins(MainActivity.getPX(17), MainActivity.getPX(17), MainActivity.getPX(17), MainActivity.getPX(17));
        title.getLayoutParams().height = MainActivity.getPX(202);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

        // line and content get new params placing them right of the image, stacked under title and
        // then line, and both are then hidden, so only image, title, tag and star can show by
        // default.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.image);
        params.addRule(RelativeLayout.BELOW, R.id.title);
        params.height = MainActivity.getPX(2);
        params.setMargins(MainActivity.getPX(20), 0, MainActivity.getPX(28), 0);
        line.setLayoutParams(params);

        line.setVisibility(View.GONE);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.image);
        params.addRule(RelativeLayout.BELOW, R.id.line);
        content.setLayoutParams(params);
        content.setPadding(MainActivity.getPX(20), MainActivity.getPX(10), MainActivity.getPX(20), MainActivity.getPX(22));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(26));

        content.setVisibility(View.GONE);

        tag.getLayoutParams().width = MainActivity.getPX(82);
        tag.getLayoutParams().height = MainActivity.getPX(82);

        star.getLayoutParams().width = MainActivity.getPX(88);
        star.getLayoutParams().height = MainActivity.getPX(88);
    }

    /*在setView到註冊給ListView Activity呼叫getView的過程, 把資料set上去*/
    private void initData(int position) {
        Map<String, String> item = mLinkedList.get(position);
        // Ad rows load the image URL stored in content into adimage and hide the event views; they
        // get no isStarred flag.
        if ("ad".equals(item.get("type"))) {
            ImageTools.LoadImage(adimage, item.get("content"));
            image.setVisibility(View.GONE);
            /***無需改寬/高度*/
            title.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
        } else {
            // Type 2 events turn on the tag and star icons; other types keep whatever visibility
            // the layout gives them.
            if ("2".equals(item.get("type"))) {
                tag.setVisibility(View.VISIBLE);
                star.setVisibility(View.VISIBLE);
            }
            if (item.get("image_s_url") != null)
                ImageTools.LoadImage(image, 0, 0, item.get("image_s_url"));
            title.setText(item.get("title"));
            content.setText(item.get("content"));
            checkStar(item);
        }
    }

    private void checkStar(Map<String, String> item) {
        if (isStar) {
            item.put("isStarred", "true");
            star.setImageResource(R.drawable.star_active_selector);
        }
        /*下面這區塊是 資料庫中有無此筆"我的最愛"*/
        else {
            SQLiteTool sqLiteTool = new SQLiteTool(MainActivity.context, false);
            ArrayList<String> sqlArgs = new ArrayList<>();
            sqlArgs.add(item.get("nidx"));
            // Any matching row in NewsLike marks the event as starred; a new SQLiteTool is opened
            // for every row drawn, so the cursor and helper are closed each time.
            Cursor cursor = sqLiteTool.selectRawQuery("select idx from NewsLike where nidx = ?", sqlArgs);
            if (cursor.moveToNext()) {
                item.put("isStarred", "true");
                star.setImageResource(R.drawable.star_active_selector);
            } else {
                item.put("isStarred", "false");
                star.setImageResource(R.drawable.star_selector);
            }
            cursor.close();
            sqLiteTool.close();
        }
    }


    /*設定listener(Star)*/
    private void setListener(final int position) {
        final Map<String, String> item = mLinkedList.get(position);
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag set by checkStar decides the action; the map changes only in the
                // Dislike_onConfirm or Like_onAnimEnd callbacks, not at click time.
                if (item.get("isStarred").equals("true"))
                    choiceDialog = new DialogTools() {
                        @Override
                        protected void Dislike_onConfirm() {
                            item.put("isStarred", "false");
                        }
                    }.Dislike("news", (MainActivity) context, item.get("nidx"));
                else
                    choiceDialog = new DialogTools() {
                        @Override
                        protected void Like_onAnimEnd() {
                            item.put("isStarred", "true");
                        }
                    }.Like("news", (MainActivity) context, item.get("nidx"));
            }
        });
    }

    //dismiss choiceDialog(like/dislike)
    @Override
    public void notifyDataSetChanged() {
        // Dismissing with state loss allowed avoids an exception when the data changes after the
        // activity has saved its state.
        super.notifyDataSetChanged();
        if (this.choiceDialog != null)
            choiceDialog.dismissAllowingStateLoss();
    }
}
