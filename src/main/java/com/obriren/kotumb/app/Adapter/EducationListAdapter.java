/*
 * Shows a profile's education entries as cards and, when menu is true, lets each one be edited or
 * deleted. Binding fills the texts and wires the option menu and the card tap; edit opens
 * EducationActivity with the entry. Delete asks for confirmation, removes the row at once, copies
 * the list into Constants.educationsList, then sends a GET to the server. The reply, or a failure,
 * ends in getResponse as one popup.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.EducationActivity;
import com.obriren.kotumb.app.Model.Education;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import org.json.JSONObject;

/**
 * Education rows of a profile. It keeps the caller's list object itself, so delete() removes
 * entries from that same list. Twin of ProfessionListAdapter.
 */
public class EducationListAdapter extends RecyclerView.Adapter<EducationListAdapter.EducationViewHolder> {

    List<Education> educations;
    /**
     * Context for the popup menu, dialogs, intents and the network request.
     */
    Activity activity;
    /**
     * When false, rows hide the option menu and bind no click listeners, as on another user's
     * profile.
     */
    public boolean menu = true;

    public EducationListAdapter(Activity activity, List<Education> educations) {
        this.educations = educations;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, or this throws.
        return educations.size();
    }

    @Override
    public EducationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.education_list_item, viewGroup, false);
        return new EducationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EducationViewHolder holder, final int i) {
        try {
            final Education education = educations.get(i);
            // Course, school and year are trimmed with no null check; a null one throws, and the
            // catch below only logs it, leaving the rest of this row unbound.
            holder.tvCourse.setText(education.getCourse().trim());
            holder.tvSchool.setText(education.getSchool().trim());
            holder.tvYear.setText(education.getYearOfPassing().trim());
            // An empty description hides its line rather than leaving a blank gap.
            if (education.getDetails() != null && !education.getDetails().trim().isEmpty()) {
                holder.tvDetails.setText(education.getDetails().trim());
                holder.tvDetails.setVisibility(View.VISIBLE);
            } else {
                holder.tvDetails.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind so they capture this row's entry and current
            // position.
            if (menu) {
                holder.tvOptionMenu.setVisibility(View.VISIBLE);
                setOnClickListener(holder, education, i);
            } else {
                holder.tvOptionMenu.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the Edit item of the option menu and a tap on the card open the edit screen; Delete
     * goes through a confirmation. position is the index at bind time, used later by delete.
     */
    public void setOnClickListener(final EducationViewHolder holder, final Education education, final int position) {
        holder.tvOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(activity, holder.tvOptionMenu);
                popup.inflate(R.menu.options_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Any other item id does nothing.
                        switch (menuItem.getItemId()) {
                            case R.id.itemDelete:
                                onClickDelete(holder, position, education);
                                break;
                            case R.id.itemEdit:
                                openEdit(education);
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
                openEdit(education);
            }
        });
    }

    /**
     * EducationActivity fills its form from the DATA extra and saves it as an update.
     */
    private void openEdit(Education education) {
        Intent intent = new Intent(activity, EducationActivity.class);
        intent.putExtra("DATA", education);
        activity.startActivity(intent);
    }

    private void onClickDelete(final EducationViewHolder holder, final int position, final Education education) {
        // Deletion runs only from the confirm listener; null is passed for the other button.
        Utils.showPopup(activity, activity.getString(R.string.remove_item), activity.getString(R.string.delete_btn_text), activity.getString(R.string.cancel_btn_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(holder, position, education);
            }
        }, null);
    }

    private void delete(EducationViewHolder holder, final int position, final Education education) {
        // With no connection nothing is removed, so the list is left untouched.
        if (!Utility.isConnectingToInternet(activity)) {
            Snackbar.make(holder.tvOptionMenu, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }

        try {
            // Removed locally before the server answers, as ProfessionListAdapter does.
            educations.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one so their listeners capture the shifted
            // positions. Example: deleting position 1 of 4 leaves 3 entries, and the rows now at 1
            // and 2 rebind with positions 1 and 2.
            notifyItemRangeChanged(position, educations.size());

            // Keeps the shared static list equal to this adapter's list. When the adapter was
            // given that very list, it is already up to date, and clearing it would empty both.
            if (educations != Constants.educationsList) {
                Constants.educationsList.clear();
                Constants.educationsList.addAll(educations);
            }
        } catch (Exception e) {
            // A failure here is only logged; the server request below is still sent.
            e.printStackTrace();
        }

        // Path is the user id, then "/", then the education id.
        String url = API.EDUCATION_DELETE + SharedPreferencesMethod.getUserId(activity) + "/" + education.getId();
        sendRequest(activity, url);
    }

    public void sendRequest(final Activity context, String url) {
        try {
            // Turns each outcome into one JSON object for getResponse: the server reply tagged
            // RP_MESSAGE ALL_OKAY, or a new object tagged NO NETWORK when AQuery reports a network
            // error, or ERROR otherwise.
            AjaxCallback cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    try {
                        if (json != null) {
                            Log.e(context.getClass().getName(), json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            getResponse(json);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            else
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            getResponse(jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A thrown exception also reaches getResponse, with an empty object, which
                        // shows the generic error text.
                        getResponse(new JSONObject());
                    }
                }
            };
            AQuery androidQuery = new AQuery(context);
            // AQuery sends the GET with an Auth-Key header, parses the body as a JSONObject and
            // passes it to cb; json is null when no object could be obtained.
            cb.method(AQuery.METHOD_GET)
                    .header("Auth-Key", "YOUR_AUTH_KEY");
            androidQuery.ajax(url, JSONObject.class, cb);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or sending the request shows the generic error text as
            // well.
            getResponse(new JSONObject());
        }
    }

    /**
     * Only a "success" key counts. Every other response shows the generic error text.
     */
    public void getResponse(JSONObject json) {
        try {
            if (json.has("success")) {
                // Example: {"success":"Deleted"} shows "Deleted", while {"RP_MESSAGE":"NO
                // NETWORK"} shows the generic error text.
                Utils.showPopup(activity, json.getString("success"));
            } else {
                Utils.showPopup(activity, activity.getResources().getString(R.string.error_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a row's views once, when the row is inflated; tvOptionMenu is a LinearLayout and is
     * the anchor and tap target of the popup menu.
     */
    public static class EducationViewHolder extends RecyclerView.ViewHolder {

        CardView cvMain;
        TextView tvCourse, tvSchool, tvYear, tvDetails;
        LinearLayout tvOptionMenu;

        EducationViewHolder(View itemView) {
            super(itemView);
            cvMain = itemView.findViewById(R.id.cvMain);
            tvCourse = itemView.findViewById(R.id.tvCourse);
            tvSchool = itemView.findViewById(R.id.tvSchool);
            tvYear = itemView.findViewById(R.id.tvYear);
            tvDetails = itemView.findViewById(R.id.tvDetails);
            tvOptionMenu = itemView.findViewById(R.id.tvOptionMenu);
        }
    }
}
