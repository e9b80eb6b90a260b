/*
 * Shows themes as screen-wide square cards. Each card layers the theme's thumbnail over a
 * background image read from external storage, shows a download button when the theme is flagged
 * isDownload, and shows a selection mark when it matches the name derived from Utils.themeName.
 * Entries flagged isAdd replace the card with a native express ad while a connection is available.
 * The adapter is its own click listener. Tapping a card's image either starts a download through
 * ThemeOnlineActivity, clears the current selection stored in Utils, or records the theme and
 * opens the editor, so the context has to be a ThemeOnlineActivity.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.model.ThemeListObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.Utils;

import editor.photovideo.vddda.witsh.R;
import editor.photovideo.vddda.witsh.ThemeOnlineActivity;

import java.io.File;
import java.util.ArrayList;

public class ThemesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private final Context mContext;
    ImageLoader imageLoader;
    /**
     * name is the bare name of the currently applied theme, compared case-insensitively during
     * binding. It stays "" when Utils.themeName is null or its file is missing.
     */
    String firstimgpath, name = "";
    /**
     * The constructor and addAll both copy the given themes, so the caller's list is never
     * modified or observed afterwards.
     */
    ArrayList<ThemeListObject> data = new ArrayList<>();

    public ThemesListAdapter(Context context, ArrayList<ThemeListObject> themedata, ImageLoader imgloader) {
        this.mContext = context;
        data.addAll(themedata);
        imageLoader = imgloader;

        // Derives the current theme's bare name from its file name by stripping the leading "n_",
        // ".png" and "thumb_"; rows whose themeName reduces to the same value show the selection
        // mark.
        if (Utils.themeName != null) {

            File file = new File(Utils.themeName.replace("file://", ""));
            if (file.exists()) {
                name = file.getName().replaceFirst("^n_", "").replace(".png", "").replace("thumb_", "");
            }
        }

        // Points to one fixed image under a folder named by a string resource on external storage;
        // every card loads it as its background layer.
        firstimgpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.foldername) + "/QyzxcTmp/0.jpg";
    }

    /**
     * Builds a new list rather than clearing the old one, then redraws every row.
     */
    public void addAll(ArrayList<ThemeListObject> themedata) {
        data = new ArrayList<>();
        data.addAll(themedata);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder viewHolder = (CellFeedViewHolder) holder;

        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, viewHolder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than VIEW_TYPE_DEFAULT.
        CellFeedViewHolder cellFeedViewHolder = null;

        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_card_themelist, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);

            cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
            cellFeedViewHolder.ll_cardview = (LinearLayout) view.findViewById(R.id.llCard);
            cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);

            // The card is square and 16 dp narrower than the screen, which leaves room for the 8
            // dp margin on each side, so card plus margins span the full width.
            int width = Utils.getScreenWidth() - Utils.dpToPx(16);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
            cellFeedViewHolder.cardView.setLayoutParams(params);

            FrameLayout.LayoutParams paramschild = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            cellFeedViewHolder.ll_cardview.setLayoutParams(paramschild);

            // The ad container is a centred square, screen width minus 4 dp, inside the card's
            // frame.
            width = Utils.getScreenWidth() - Utils.dpToPx(4);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, width);
            params1.gravity = Gravity.CENTER;

            cellFeedViewHolder.ll_addView = (LinearLayout) view.findViewById(R.id.ll_addview);
            cellFeedViewHolder.ll_addView.setLayoutParams(params1);

            cellFeedViewHolder.ivBCard = (ImageView) view.findViewById(R.id.ivBCard);
            cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
            // Clicks on ivCard and flCard both come to onClick below, which acts only when the
            // clicked view's id is ivCard.
            cellFeedViewHolder.ivCard.setOnClickListener(this);
            cellFeedViewHolder.llBtnCard = (LinearLayout) view.findViewById(R.id.llBtnCard);
            cellFeedViewHolder.ivBtnCard = (ImageButton) view.findViewById(R.id.ivBtnCard);

            cellFeedViewHolder.flCard = (FrameLayout) view.findViewById(R.id.flCard);
            cellFeedViewHolder.flCard.setOnClickListener(this);
            cellFeedViewHolder.tvCard = (TextView) view.findViewById(R.id.tvCard);
            // Hidden, but its text is still read by onClick when a theme is applied.
            cellFeedViewHolder.tvCard.setVisibility(View.GONE);

        }

        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.displayImage(data.get(position).themeUrl.toString(), holder.ivCard, imgoptions);
        imageLoader.displayImage("file://" + firstimgpath, holder.ivBCard, imgoptions);

        if (!data.get(position).isDownload) {
            holder.llBtnCard.setVisibility(View.INVISIBLE);
        } else {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_file_download);
        }

        // Both sides drop ".png" and "thumb_" before a case-insensitive match; row name
        // "thumb_Rose.png" gives "Rose", which matches name "rose".
        String themeName = data.get(position).themeName.replace(".png", "");
        holder.tvCard.setText(data.get(position).themeName);

        if (name.equalsIgnoreCase(themeName.replace("thumb_", ""))) {
            holder.ivSelection.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelection.setVisibility(View.GONE);
        }

        // Reset to the card layout first, because a recycled holder may still be showing an ad
        // from an earlier row.
        holder.ll_cardview.setVisibility(View.VISIBLE);
        holder.ll_addView.setVisibility(View.GONE);

        // Only entries flagged isAdd, and only while connected, swap the card for an ad; otherwise
        // the card set just above stays visible.
        if (Utils.isInternetConnected(mContext) && data.get(position).isAdd) {
            holder.ll_cardview.setVisibility(View.GONE);
            holder.ll_addView.setVisibility(View.VISIBLE);

            final NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(mContext);

            // AdSize is measured in dp, so the pixel width of the card is converted back before
            // building a square ad size.
            int width = Utils.getScreenWidth() - Utils.dpToPx(16);
            width = Utils.pxToDp(width);

            mNativeExpressAdView
                    .setAdSize(new AdSize(width, width));

            mNativeExpressAdView.setAdUnitId(mContext.getResources().getString(R.string.nativebox));

            AdRequest adRequestBuilder = new AdRequest.Builder().build();

            // Clears any ad left from a previous bind so the container holds only the new one.
            holder.ll_addView.removeAllViews();
            holder.ll_addView.addView(mNativeExpressAdView);
            mNativeExpressAdView.loadAd(adRequestBuilder);
        }

        // Each clickable view carries its holder, which lets onClick find the row position and the
        // selection mark from the view alone.
        holder.ivCard.setTag(holder);
        holder.ivBtnCard.setTag(holder);
        holder.ivCard.setTag(holder);
        holder.ivSelection.setTag(holder);
        holder.flCard.setTag(holder);
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {

    }

    @Override
    public void onClick(View view) {
        CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();

        if (view.getId() == R.id.ivCard) {
            // The position is read at click time, so it reflects where the holder currently sits
            // in the list.
            if (data.get(holder.getPosition()).isDownload) {
                // Strips " Theme" and lowercases before handing the name to downloadTheme; "Rose
                // Theme" becomes "rose".
                String themeName = data.get(holder.getPosition()).themeName.replace(" Theme", "").toLowerCase();
                ((ThemeOnlineActivity) mContext).downloadTheme(themeName, holder.getPosition(), data);
            } else if (holder.ivSelection.getVisibility() == View.VISIBLE) {
                // A visible mark means this theme is already applied, so tapping it again clears
                // the selection: both Utils name fields are nulled and filterIndex goes back to
                // -1.
                Utils.themename = null;
                holder.ivSelection.setVisibility(View.GONE);
                Utils.themeName = null;
                Utils.filterIndex = -1;
            } else {
                // Stores the card's text as the chosen theme and opens the editor with themeUrl
                // minus "_thumb".
                Utils.themename = "" + holder.tvCard.getText();
                ((ThemeOnlineActivity) mContext).callEditIntent("" + data.get(holder.getPosition()).themeUrl.replace("_thumb", ""));
            }
        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageButton ivBtnCard;
        ImageView ivSelection;
        FrameLayout flCard;
        TextView tvCard;
        ImageView ivCard;
        ImageView ivBCard;
        LinearLayout llBtnCard, ll_addView, ll_cardview;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }
}
