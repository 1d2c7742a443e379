/*
 * Builds each row of a comment list on an events detail page, styling top-level comments and
 * replies differently, from one row map of strings. getView inflates a fresh row, then runs
 * getLayout, setLayout, initData and, for replies, initReplyLayout in that order. All four work on
 * the view fields, which hold only the row currently being built, so the order matters: each step
 * builds on or overrides the one before. Tapping a comment's image opens a single-photo album
 * dialog. Tapping reply opens a reply dialog tied to the parent page, which happens only when a
 * parent page was passed in.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.dialog.EventsAlbum_Dialog;
import com.jalridex.hitofm.dialog.NewsMsgDialog;
import com.jalridex.hitofm.page.EventsDetailPage;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tw.com.tp6gl4cj86.olis_number.OlisNumber;

/*這是粉絲會--精彩活動的內容 的 Message的ListView 的 adapter*/

public class EventsDetail_Msg_ListAdapter extends SimpleAdapter{

    private Context context;
    private Map<String,String> EventsItem;
    private LayoutInflater mLayoutInflater;
    /**
     * The page that reply dialogs are attached to; when null, setLayout hides every reply button
     * and the reply click handler does nothing.
     */
    private EventsDetailPage Parent;            //可能不生這個值

    //for each item
    private View divider2,mReply;
    private TextView name,time,msg;
    private ImageView mImage;

    /**
     * The super call passes null from and to arrays, so SimpleAdapter binds nothing itself and all
     * binding happens in initData; newsItem is the event's own map, whose nidx and type the reply
     * dialog uses.
     */
    public EventsDetail_Msg_ListAdapter(FragmentActivity context, List<? extends Map<String, ?>> data, Map<String, String> newsItem, EventsDetailPage parent) {
        super(context, data, R.layout.news_msg_item, null, null);            //每一個item的布局(news_msg_item)是寫死的
        this.context = context;
        this.Parent = parent;
        this.EventsItem = newsItem;
        this.mLayoutInflater = LayoutInflater.from(context);
        OlisNumber.init(context,375);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {            //final int position才能讓setOnClickListener中可以直接使用position=呼叫此getView()時傳入的position值
        final View view = mLayoutInflater.inflate(R.layout.news_msg_item, parent, false);        //每次呼叫此getView()時都會從layout資料夾中加入新的布局(news_msg_item)
        view.setPadding(OlisNumber.getPX(12),0,MainActivity.getPX(20),0);
        getLayout(view);            //根據id取ＸＭＬ布局
        setLayout(position);
        initData(position);
        // A row counts as a reply when its parent field is neither missing, empty, nor the text
        // "null"; initReplyLayout runs after setLayout and initData, so its padding and visibility
        // changes win over theirs.
        final Map<String,String> item = (Map<String, String>) getItem(position);
        //如果該留言為回覆留言, init回覆layout
        if(!( "null".equals(item.get("parent")) || "".equals(item.get("parent")) || item.get("parent") == null )) initReplyLayout(view);


        //設定"回覆"onClickListener
        mReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Parent != null) {            //若點了留言的回覆, 傳入 精彩活動id(nidx)、type、精彩活動的主頁面、留言id
                    NewsMsgDialog.newReplyInstance(EventsItem.get("nidx"), EventsItem.get("type"), Parent, item.get("idx"))
                            .show(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), "");
                }
            }
        });

        return view;
    }

    /*根據id取XML布局*/
    private void getLayout(View view) {
        name=(TextView)view.findViewById(R.id.name);
        time=(TextView)view.findViewById(R.id.time);
        msg=(TextView)view.findViewById(R.id.msg);
        mImage=(ImageView)view.findViewById(R.id.Image);
        mReply=view.findViewById(R.id.Reply);
        divider2 =view.findViewById(R.id.divider2);
    }

    /*設定XML布局*/
    private void setLayout(int position) {
        name.setPadding(OlisNumber.getPX(11),MainActivity.getPX(20),MainActivity.getPX(10),0);
        msg.setPadding(OlisNumber.getPX(11),MainActivity.getPX(10),0,MainActivity.getPX(20));
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(24));
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
        divider2.setBackgroundColor(0xff979797);
        OlisNumber.initViewGroupFromXML(divider2);
        OlisNumber.initViewGroupFromXML(mReply);

        // The first row has nothing above it, so its divider is removed.
        if(position==0)
            divider2.setVisibility(View.GONE);
        if(Parent==null)
            mReply.setVisibility(View.GONE);
    }

    /*前置布局完成後, 再傳入此News_Msg的資料*/
    private void initData(int position) {
        final Map<String,String> item = (Map<String, String>) getItem(position);

        //Name have color or not
        if("true".equals(item.get("is_dj"))){
            name.setTextColor(0xccf60000);
        }
        else
            name.setTextColor(0xff333333);

        name.setText(item.get("name"));             //Name
        // Keeps only the part of create_time before the first space and turns hyphens into
        // slashes, so a value shaped like year-month-day followed by a time shows as
        // year/month/day; a missing create_time throws here.
        time.setText((item.get("create_time").split(" "))[0].replace("-","/"));      //Time
        msg.setText(item.get("content"));           //Msg

        //if no Image --> 消除圖片布局
        if ("".equals(item.get("image"))) {
            // An empty image string collapses the image to zero size and margin; any other value,
            // including a missing one, takes the image branch.
            msg.setPadding(OlisNumber.getPX(11),MainActivity.getPX(10),0,MainActivity.getPX(20));
            mImage.getLayoutParams().height = mImage.getLayoutParams().width=0;
            ((RelativeLayout.LayoutParams) mImage.getLayoutParams()).bottomMargin = 0;
        }
        //else --> 加圖片布局(設定圖片大小,圖片邊界, 設定圖片, 設定點擊圖片會看到更大的相片--EventsAlbum_Dialog)
        else {
            msg.setPadding(OlisNumber.getPX(11),0,0,MainActivity.getPX(10));
            mImage.getLayoutParams().width=mImage.getLayoutParams().height= MainActivity.getPX(170);
            ((RelativeLayout.LayoutParams) mImage.getLayoutParams()).bottomMargin = MainActivity.getPX(30);
            ImageTools.LoadImage(mImage,item.get("image"));
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets a one-element list starting at index 0, so it shows only
                    // this comment's photo with the row's title and content.
                    LinkedList<String> imageList=new LinkedList<>();
                    imageList.add(item.get("image"));
                    new EventsAlbum_Dialog(imageList, 0, item.get("title"), item.get("content"))
                            .show(((FragmentActivity) context).getSupportFragmentManager(), "EventsAlbum_Dialog");
                }
            });
        }

        //if Reply(回覆) --> 將此留言的 "姓名" 與 "留言內容" 合併為同一行, 且顏色不同(姓名 與 留言內容)
        if(!( "null".equals(item.get("parent")) || "".equals(item.get("parent")) || item.get("parent") == null )) {
            // Example: name Ann and content hi give "Ann  hi"; the first span colors 0 to 3 with
            // the name color, the second colors 5 to 7 gray, skipping the two spaces. Because
            // initReplyLayout hides msg, this line is where a reply's text appears.
            String Spannstring = item.get("name")+"  "+item.get("content");
            Spannable span = new SpannableString(Spannstring);
            span.setSpan(new ForegroundColorSpan("true".equals(item.get("is_dj"))?0xccf60000:0xff333333), 0, item.get("name").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(0xff818181), item.get("name").length() + 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(span);
        }
    }

    /*initReplyLayout(回覆留言布局) 用的方法, 在原留言布局上面進行修改*/
    private void initReplyLayout(View view) {
        //讓此回覆留言向內縮
        view.setPadding(OlisNumber.getPX(31),0,MainActivity.getPX(20),0);

        mReply.setVisibility(View.GONE);                //隱藏"回應"按鈕
        time.setVisibility(View.GONE);                  //隱藏"時間"
        msg.setVisibility(View.GONE);                   //隱藏"留言內容"

        divider2.setBackgroundColor(0xffbbbbbb);                                //改變上方分隔線的顏色

        divider2.getLayoutParams().height = OlisNumber.getPX(0.5f);
        name.setPadding(0,MainActivity.getPX(20),MainActivity.getPX(10),MainActivity.getPX(20));              //調整名字的padding
    }
}
