/*
 * Shows a user's profession entries in a RecyclerView card list, each with a formatted date range,
 * company, title and a description that is cut to five lines with a "..Read More" / "..Read Less"
 * toggle. When `menu` is true, each card gets an options popup whose edit item and the card itself
 * open ProfessionActivity with the entry, and whose delete item asks for confirmation. The delete
 * path then runs delete → sendRequest → getResponse. It removes the row from the list at once,
 * mirrors the list into the shared static Constants.professionList, sends a GET to the delete
 * endpoint, and shows the server's "success" text or a generic error. The description toggle is
 * done by the static makeTextViewResizable and addClickablePartTextViewResizable, which call each
 * other from a layout listener and a clickable span.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.ProfessionActivity;
import com.obriren.kotumb.app.Model.Profession;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class ProfessionListAdapter extends RecyclerView.Adapter<ProfessionListAdapter.ProfessionViewHolder> {

    /**
     * Backing list; delete removes from it directly, so the caller's list shrinks too.
     */
    List<Profession> professions;
    Activity activity;
    /**
     * When false, binding hides the options button and no click listeners are attached, so cards
     * cannot be edited or deleted from this list.
     */
    public boolean menu = true;


    public ProfessionListAdapter(Activity activity, List<Profession> professionss) {
        professions = professionss;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return professions.size();
    }

    @Override
    public ProfessionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.professional_list_item, viewGroup, false);

        ProfessionViewHolder professionViewHolder = new ProfessionViewHolder(itemView);

        return professionViewHolder;
    }

    @Override
    public void onBindViewHolder(final ProfessionViewHolder mholder, final int i) {
        try {
            // Any exception while binding is only printed, which can leave a recycled row showing
            // the previous entry's text.
            final Profession profession = professions.get(i);
            // "0000-00-00" marks a row with no start date, and the time text is cleared. Otherwise
            // dates are reformatted, e.g. "2019-03-07" becomes "07-03-2019". If a date does not
            // parse, the time text is cleared.
            if (!profession.getYearFrom().trim().equalsIgnoreCase("0000-00-00")) {
                final DateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd");
                final DateFormat finalFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    if (profession.getIsCurrent().trim().equalsIgnoreCase("1")) {
                        // A current job shows the start date followed by the localized "present"
                        // text instead of an end date.
                        mholder.tvTime.setText(finalFormat1.format(finalFormat.parse(profession.getYearFrom().trim())) + " to " + activity.getResources().getString(R.string.profile_present_text).trim());
                    } else {
                        mholder.tvTime.setText(finalFormat1.format(finalFormat.parse(profession.getYearFrom().trim())) + " to " + finalFormat1.format(finalFormat.parse(profession.getYearTo().trim())));
                    }
                } catch (ParseException e) {
                    mholder.tvTime.setText("");
                }
            } else
                mholder.tvTime.setText("");

            mholder.tvProfessionDes.setText(profession.getDescription().trim());
            // Only descriptions longer than 130 characters get the Read More toggle; shorter ones
            // show in full.
            if (profession.getDescription().trim().length() > 130)
                makeTextViewResizable(profession, mholder.tvProfessionDes, 5, "..Read More", true);
            mholder.tvCompanyName.setText(profession.getCompanyName().trim());
            mholder.tvProfessionName.setText(profession.getProfessionName().trim());
            System.out.println("Pro Details  " + profession.getDescription().trim());

            if (!profession.getDescription().equalsIgnoreCase(""))
                mholder.tvProfessionDes.setText(profession.getDescription().trim());

            if (menu) {
                mholder.tvOptionMenu.setVisibility(View.VISIBLE);
                // Listeners capture `i` at bind time, so they rely on the row being rebound after
                // positions shift.
                setOnClickListener(mholder, profession, i);
            } else
                mholder.tvOptionMenu.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnClickListener(final ProfessionViewHolder holder, final Profession organization, final int position) {

        holder.tvOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(activity, holder.tvOptionMenu);
                // The popup menu items are handled by id below; returning false leaves the click
                // unconsumed.
                popup.inflate(R.menu.options_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.itemDelete:
                                onClickDelete(holder, position, organization);
                                break;
                            case R.id.itemEdit:
                                // Stores the row index in the shared static field before
                                // ProfessionActivity is started, just as a plain card tap does.
                                Constants.profession_position = position;
                                Intent intent1 = new Intent(activity, ProfessionActivity.class);
                                intent1.putExtra("organization", organization);
                                activity.startActivity(intent1);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.profession_position = position;
                Intent intent = new Intent(activity, ProfessionActivity.class);
                intent.putExtra("organization", organization);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Shows a confirm/cancel popup; only the confirm button's listener runs delete, and cancel is
     * given no listener.
     */
    private void onClickDelete(final ProfessionViewHolder holder, final int position, final Profession organization) {
        Utils.showPopup(activity, activity.getString(R.string.remove_item), activity.getString(R.string.delete_btn_text), activity.getString(R.string.cancel_btn_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(holder, position, organization);
            }
        }, null);

    }

    /**
     * Removes the row locally before the server request is sent, so the row is gone even if the
     * request later fails. When offline, the list stays untouched and a snackbar is shown.
     */
    private void delete(ProfessionViewHolder holder, final int position, final Profession organization) {
        if (!Utility.isConnectingToInternet(activity)) {
            Snackbar.make(holder.tvOptionMenu, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }

        try {
            professions.remove(position);
            // Rebinding from `position` to the end refreshes the positions captured by the
            // listeners of the rows that moved up.
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, professions.size());

            // Keeps the shared static list equal to this adapter's list after the removal. When the
            // adapter was given that very list, clearing it would empty both.
            if (professions != Constants.professionList) {
                Constants.professionList.clear();
                Constants.professionList.addAll(professions);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the removal threw, for example on a stale position, no request is sent.
            return;
        }

        // Endpoint path is the delete base URL, then the logged-in user id, then "/", then the
        // entry id.
        String url = API.DELETE_ORGANISATION + SharedPreferencesMethod.getUserId(activity) + "/" + organization.getId();
        sendRequest(activity, url);

    }


    public void sendRequest(final Activity context, String url) {
        try {
            AjaxCallback cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    try {
                        if (json != null) {
                            Log.e(context.getClass().getName(), json.toString());
                            // RP_MESSAGE is added to the body, but getResponse only looks at
                            // "success".
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            getResponse(json);
                        } else {
                            // A null body gives an object holding only RP_MESSAGE, "NO NETWORK"
                            // for AQuery's network-error code and "ERROR" otherwise, so
                            // getResponse shows the error popup.
                            JSONObject jsonObject = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            else
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            getResponse(jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getResponse(new JSONObject());
                    }
                }
            };
            AQuery androidQuery = new AQuery(context);
            cb.method(AQuery.METHOD_GET)
                    .header("Auth-Key", "YOUR_AUTH_KEY");
            androidQuery.ajax(url, JSONObject.class, cb);
        } catch (Exception e) {
            e.printStackTrace();
            getResponse(new JSONObject());
        }
    }

    /**
     * Any response without a "success" key, including every failure object built above, shows the
     * localized generic error.
     */
    public void getResponse(JSONObject json) {
        try {
            if (json.has("success")) {
                Utils.showPopup(activity, json.getString("success"));
            } else {
                Utils.showPopup(activity, activity.getResources().getString(R.string.error_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the card's child views; `tvOptionMenu` is a LinearLayout that acts as the options
     * button.
     */
    public static class ProfessionViewHolder extends RecyclerView.ViewHolder {

        CardView cvMain;
        ImageView ivImage;
        TextView tvTime, tvProfessionName, tvCompanyName, tvProfessionDes;
        LinearLayout tvOptionMenu;


        ProfessionViewHolder(View itemView) {
            super(itemView);
            cvMain = (CardView) itemView.findViewById(R.id.cvMain);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvProfessionName = (TextView) itemView.findViewById(R.id.tvProfessionName);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
            tvProfessionDes = (TextView) itemView.findViewById(R.id.tvProfessionDes);
            tvOptionMenu = (LinearLayout) itemView.findViewById(R.id.tvOptionMenu);
        }
    }

    /**
     * Clickable span drawn in a fixed dark red, with underlining chosen by the constructor; a
     * click on it does nothing.
     */
    public static class MySpannable extends ClickableSpan {

        private boolean isUnderline = true;

        public MySpannable(boolean isUnderline) {
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(isUnderline);
            ds.setColor(Color.rgb(150, 52, 78));
        }

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Makes the first occurrence of spanableText in strSpanned clickable, found with indexOf. If
     * the text does not contain it, the builder is returned with no span; maxLine is not read
     * here.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Profession profession, final String strSpanned, final TextView tv,
                                                                            final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned;
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (strSpanned.contains(spanableText)) {


            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {


                    // Expanding re-runs makeTextViewResizable with maxLine -5, which takes its
                    // last branch: full text plus "..Read Less". Collapsing re-runs it with 5
                    // lines and "..Read More".
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(profession, tv, -5, "..Read Less", false);
                        tv.setTextColor(Color.BLACK);
                        tv.setText(profession.getDescription());

                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(profession, tv, 5, "..Read More", true);
                        tv.setTextColor(Color.BLACK);
                        tv.setText(profession.getDescription());

                    }
                    // These setText calls run right away, while the truncation scheduled by
                    // makeTextViewResizable runs on the next layout pass and replaces this text.
                    tv.setText(profession.getDescription());
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

    /**
     * Sets the full description, then waits for layout to learn the line breaks before rewriting
     * the text with the expand/collapse label.
     */
    public static void makeTextViewResizable(final Profession profession, final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        tv.setText(profession.getDescription());

        // The tag is set only when empty, so it keeps the text from the first call on this
        // TextView; the span's click handlers restore it.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself at once, so each call truncates at most once.
                obs.removeGlobalOnLayoutListener(this);

                if (maxLine == 0) {

                    // maxLine 0 keeps only the first line, with room made for the label.
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText().subSequence(0,
                            lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(profession, tv.getText()
                                    .toString(), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {

                    // e.g. maxLine 5 with the fifth line ending at index 300 and "..Read More" of
                    // length 11 keeps subSequence(0, 290), then appends " ..Read More". A text
                    // with fewer than maxLine lines falls to the last branch.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0,
                            lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(profession, tv.getText()
                                    .toString(), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);

                } else {

                    // Negative maxLine, or fewer lines than maxLine, keeps the whole text and just
                    // appends the label.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(profession,
                                    tv.getText().toString(), tv, lineEndIndex,
                                    expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }

}
