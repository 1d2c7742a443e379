/*
 * Shows one ring item: a title and icon chosen by page, drawn in an active or normal style.
 * isSelected holds the wanted state and shownSelected the state drawn on the current view.
 * onCreateView clears shownSelected so its select or reset call redraws in full. Scaling is
 * measured on screen against MainActivity.menu_ring. A click posts MenuRingEvent with the ring
 * position over EventBus. The unselected radio item swaps its icon for the DJ picture and a
 * progress arc, both taken from RadioFragment statics.
 */
package com.jalridex.hitofm.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalridex.ImageService.ImageService;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.databinding.MenuRingPageBinding;
import com.jalridex.hitofm.event.MenuRingEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 下方選單(ring)的一個項目。Menu_ring_PageAdapter 建立 21 個，position 是在 ring 上的位置，
 * page 是對應的頁面(MainActivity 的 XXX_Page)。MainActivity / RadioFragment 可能在 view 建立前就呼叫，
 * 所以每個方法都先記下狀態，等 view 建立後再套用。
 */
public class Menu_ring_PageFragment extends Fragment {

    //各頁的標題，順序同 MainActivity.Gift_Page ~ MusicMain_Page
    private static final String[] TITLES = {
            "好康", "歌單查詢", "節目表", "本週熱門", "播放", "即時訊息", "活動影音", "收藏", "熱門排行"
    };
    /**
     * ICONS and ICONS_ACTIVE are indexed by page in TITLES order; getIcon falls back to the
     * Radio_Page entry when page is out of range.
     */
    private static final int[] ICONS = {
            R.drawable.menu_gift, R.drawable.menu_song, R.drawable.menu_program,
            R.drawable.menu_weekhot, R.drawable.menu_radio, R.drawable.menu_news,
            R.drawable.menu_video, R.drawable.menu_star, R.drawable.menu_rank
    };
    private static final int[] ICONS_ACTIVE = {
            R.drawable.menu_gift_active, R.drawable.menu_song_active, R.drawable.menu_program_active,
            R.drawable.menu_weekhot_active, R.drawable.menu_radio_active, R.drawable.menu_news_active,
            R.drawable.menu_video_active, R.drawable.menu_star_active, R.drawable.menu_rank_active
    };

    private MenuRingPageBinding binding;

    private int position;
    public int page;
    /**
     * Set even while there is no view, and read by onCreateView to pick the first style.
     */
    public boolean isSelected = false;

    /**
     * 已套用到 view 上的狀態，null 代表還沒套用。ring 捲動時每一格都會呼叫 select/reset，
     * 狀態沒變就不重畫。
     */
    private Boolean shownSelected;

    /**
     * page 在加入 ring 之前就會被讀(RadioFragment.drawSmallDJTime、MainActivity.isRestMenu_dj_icon)，
     * 所以收到參數時就先取出。
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // A missing key reads as 0.
            position = args.getInt("position");
            page = args.getInt("page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MenuRingPageBinding.inflate(inflater, container, false);
        // A fresh view has nothing drawn, so the call below must not be skipped as unchanged.
        shownSelected = null;

        setLayout();

        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MenuRingEvent(position));
            }
        });

        if (isSelected)
            selectImage();
        else
            resetImage();

        // Posted so it runs after layout; before that the width is 0 and setImageScaleAnimation
        // returns early.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                setImageScaleAnimation();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // With binding null, later select, reset and draw calls only record state.
        binding = null;
        super.onDestroyView();
    }

    private void setLayout() {
        binding.text.setText(page >= 0 && page < TITLES.length ? TITLES[page] : "");
    }

    /**
     * 選到的項目：亮色圖示，播放頁的 DJ 小圖和進度圈都收起來。
     */
    public void selectImage() {
        isSelected = true;
        // isSelected is set before the early return, so a call made with no view still takes
        // effect when onCreateView runs.
        if (binding == null || Boolean.TRUE.equals(shownSelected)) return;
        shownSelected = true;

        binding.image.setImageResource(getIcon(ICONS_ACTIVE));
        binding.text.setTextColor(Color.WHITE);
        binding.timer.setVisibility(View.GONE);
        binding.play.setVisibility(View.GONE);
    }

    /**
     * 沒選到的項目：一般圖示。播放頁則顯示目前 DJ 小圖和節目進度圈。
     */
    public void resetImage() {
        isSelected = false;
        if (binding == null || Boolean.FALSE.equals(shownSelected)) return;
        shownSelected = false;

        binding.image.setImageResource(getIcon(ICONS));
        binding.text.setTextColor(0xAAFFFFFF);
        binding.timer.setVisibility(View.GONE);
        binding.play.setVisibility(View.GONE);

        // Both calls return early while isSelected is true, so they must come after it is cleared
        // above.
        if (page == MainActivity.Radio_Page) {
            showTinyDJ();
            drawTimeCircleBack(RadioFragment.TimeCircleAngle);
        }
    }

    private int getIcon(int[] icons) {
        return page >= 0 && page < icons.length ? icons[page] : icons[MainActivity.Radio_Page];
    }

    /**
     * 依離 ring 中心的距離縮放：中心 1 倍，每離一格縮 0.25，最小 0.5。
     */
    public void setImageScaleAnimation() {
        if (binding == null || MainActivity.menu_ring == null) return;
        View root = binding.getRoot();
        int width = root.getWidth();
        // A width of 0 means the item is not laid out yet.
        if (width == 0) return;

        int[] item = new int[2];
        int[] ring = new int[2];
        root.getLocationOnScreen(item);
        MainActivity.menu_ring.getLocationOnScreen(ring);
        float itemCenter = item[0] + width / 2f;
        float ringCenter = ring[0] + MainActivity.menu_ring.getWidth() / 2f;

        // Distance is in item widths. A centre 150 px off with width 100 gives 1.5 and scale
        // 0.625; at 2 widths or more the scale stays 0.5.
        float distance = Math.abs(itemCenter - ringCenter) / width;
        float scale = Math.max(0.5f, 1f - 0.25f * distance);
        root.setScaleX(scale);
        root.setScaleY(scale);
    }

    /**
     * 播放頁(page 4)沒被選到時，圖示換成目前 DJ 的圓形小圖(取自 RadioFragment.dj_icon)。
     */
    public void showTinyDJ() {
        if (binding == null || page != MainActivity.Radio_Page || isSelected) return;

        Drawable drawable = RadioFragment.dj_icon != null ? RadioFragment.dj_icon.getDrawable() : null;
        // Only a BitmapDrawable with a bitmap can be rounded; any other drawable, or no dj_icon,
        // shows the default round image.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A radius equal to the width is at least half the shorter side, so getRoundedShape
            // crops the centre square into a circle.
            binding.image.setImageBitmap(ImageService.getRoundedShape(bitmap, bitmap.getWidth()));
        } else {
            binding.image.setImageResource(R.drawable.default_hitfm_round);
        }
        binding.play.setVisibility(View.VISIBLE);
    }

    /**
     * 播放頁(page 4)沒被選到時，在 timer 上畫節目進度圈：12 點鐘開始順時針 angle 度。
     */
    public void drawTimeCircleBack(int angle) {
        if (binding == null || page != MainActivity.Radio_Page || isSelected) return;

        // Clamped to at least 1 because createBitmap rejects a zero size.
        int size = Math.max(1, MainActivity.getPX(120));
        Bitmap bit = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bit);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFAAAAAA);
        paint.setStyle(Paint.Style.STROKE);
        float stroke = Math.max(1, MainActivity.getPX(6));
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the full stroke width stays inside the bitmap.
        RectF oval = new RectF(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        // A positive sweep runs clockwise on Canvas, so 90 ends at three o'clock. Each call draws
        // on a new bitmap.
        canvas.drawArc(oval, -90f, angle, false, paint);

        binding.timer.setImageBitmap(bit);
        binding.timer.setVisibility(View.VISIBLE);
    }
}
