/*
 * Long-press menu for the selected chat message. The hosting activity must implement
 * AdapterProvider, because every handler reads the selected row's message and time from its
 * ChatAdapter. For a system user the constructor wires the list to DialogItemClickListener, which
 * only deletes; otherwise it uses ShareItemClickListener. onStart fills the menu to match, so menu
 * positions line up with handleDelete or handleAction. Errors in the handlers are printed and
 * swallowed, which leaves the dialog open.
 */
package app.telvidex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.telvidex.school.R;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.account.ChatMessageUtils;

import app.chat.ChatAdapter;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

import config.AppConstants;

import app.chat.model.ChatUser;
import app.chat.model.NewsItem;

import ui.AdapterProvider;

import app.billing.AppUtils;
import app.billing.PermissionHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

public final class MessageDialog extends Dialog {
    private final Activity activity;
    private final ChatUser message;
    private final ListView listView;

    /**
     * The permission helper is only passed on to ShareItemClickListener for saving pictures, and
     * the content view must be set before the list is looked up.
     */
    public MessageDialog(Activity arg3, ChatUser arg4, PermissionHelper helper) {
        super(arg3, R.style.dialog);
        AppUtils.setDialogDimAmount(this, 0.65f);

        this.activity = arg3;
        this.message = arg4;
        int colorScheme = AppConstants.colorScheme;

        this.setContentView(R.layout.dialog_message_item);

        ListView listView = this.findViewById(android.R.id.list);
        this.listView = listView;

        // A null user takes the share path, since isSystemUser is called only after the null
        // check.
        if (arg4 != null && arg4.isSystemUser()) {
            listView.setOnItemClickListener(new DialogItemClickListener(this, arg4));
        } else {
            listView.setOnItemClickListener(new ShareItemClickListener(this, arg4, arg3, helper));
        }

    }

    /**
     * Dispatches a menu row for a non-system user. Row 0 shows details, row 1 saves, favourites or
     * copies depending on the message type, row 2 deletes, and row 3 calls retrieveItem with the
     * message time. Positions above 3 do nothing and leave the dialog open. The activity argument
     * is used only for the image save and AccountManager; other UI work uses the dialog's own
     * activity.
     */
    public static void handleAction(MessageDialog messageDialog, ChatUser user, Activity activity, PermissionHelper permissionHelper, int position) {
        Activity activity0 = messageDialog.activity;
        try {
            ChatAdapter adapter = ((AdapterProvider) activity0).getAdapter();
            int selected = adapter.getSelectedPosition();
            switch (position) {
                case 0: {
                    // Details are staged in MessageDetailsDialog first, and only then does
                    // showDialog ask the activity to build that dialog.
                    long time = adapter.getTimeAt(selected);
                    MessageDetailsDialog.setDetails(user, adapter.getMessageAt(selected), time, adapter.isOutgoingAt(adapter.getSelectedPosition()));
                    activity0.showDialog(1194);
                    messageDialog.dismiss();
                    return;
                }
                case 1: {
                    String message = adapter.getMessageAt(selected);
                    int messageType = ChatMessageUtils.getMessageType(message);
                    // For a picture (type 3) the first four characters are cut and the rest is
                    // appended to CdnConfig.secondaryKey to form the file path. A message shorter
                    // than four characters makes substring throw, so the whole message is appended
                    // instead.
                    if (messageType == 3) {
                        StringBuilder path = new StringBuilder().append(CdnConfig.secondaryKey);
                        try {
                            message = message.substring(4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        File file = new File(path.append(message).toString());
                        AppUtils.saveImageToGallery(activity, permissionHelper, file, new PicSavedCallback(messageDialog));
                    } else if (messageType == 12) {
                        SmileyPanel.openRecentStamp(activity0, message);
                        Toast.makeText(activity0, activity0.getString(R.string.action_add_favourite), Toast.LENGTH_LONG).show();
                    } else {
                        // The copied text starts empty. Types without a case below, and type 0
                        // messages that start with REM, LFT or ADM, therefore copy an empty
                        // string.
                        CharSequence txt = "";
                        switch (ChatMessageUtils.getMessageType(message)) {
                            case 3: {
                                txt = activity0.getString(R.string.new_picture);
                                break;
                            }
                            case 0: {
                                if (!message.startsWith("REM") && !message.startsWith("LFT") && !message.startsWith("ADM")) {
                                    txt = AppUtils.buildEmojiText(activity0, message);
                                }
                                break;
                            }
                            case 6: {
                                txt = ChatMessageUtils.stripPrefix(message);
                                break;
                            }
                            case 13: {
                                txt = NewsItem.parseCached(message).getLabel();
                                break;
                            }
                        }
                        HashMap<Integer, Timer> timers = ChatDataHelper.timers;
                        ClipData clip = ClipData.newPlainText("Copy", txt);
                        ClipboardManager clipboard = (ClipboardManager) activity0.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(clip);
                        AppUtils.showShortToast(activity0, R.string.text_copied);
                    }
                    messageDialog.dismiss();
                    return;
                }
                case 2: {
                    long time2 = adapter.getTimeAt(selected);
                    // Deletes by user id and message time, the same key handleDelete uses.
                    ChatDataHelper.deleteMessage(activity0.getContentResolver(), user.userId, time2);
                    messageDialog.dismiss();
                    return;
                }
                case 3: {
                    long time3 = adapter.getTimeAt(selected);
                    ChatManager.getInstance().getClass();
                    // retrieveItem failures are caught here so the dialog is still dismissed.
                    try {
                        AccountManager.getInstance(activity).retrieveItem(time3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    messageDialog.dismiss();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only position 0, the single delete row shown to system users, does anything; any other
     * position is ignored and the dialog stays open.
     */
    public static void handleDelete(MessageDialog messageDialog, ChatUser item, int position) {
        Activity activity0 = messageDialog.activity;
        try {
            ChatAdapter adapter = ((AdapterProvider) activity0).getAdapter();
            int selected = adapter.getSelectedPosition();
            if (position == 0) {
                long time = adapter.getTimeAt(selected);
                ChatDataHelper.deleteMessage(activity0.getContentResolver(), item.userId, time);
                messageDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package accessor that PicSavedCallback uses to reach the activity for its toast.
     */
    static Activity getActivity(MessageDialog dialog) {
        return dialog.activity;
    }

    /**
     * Rebuilds the menu from the currently selected message each time the dialog starts.
     */
    @Override
    protected final void onStart() {
        Activity activity = this.activity;
        super.onStart();
        String content = "";
        boolean isSystemUser = false;

        // If the adapter lookup fails, content stays empty and the flag stays false, so the plain
        // menu array is used.
        try {
            ChatAdapter adapter = ((AdapterProvider) this.activity).getAdapter();
            isSystemUser = adapter.isSelectedFailed();
            content = adapter.getMessageAt(adapter.getSelectedPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // System users get the single delete row, with -1 marking that case. Otherwise
        // isSelectedFailed picks the plus variant of the menu array.
        int idx = this.message != null && this.message.isSystemUser() ? -1 : (isSystemUser ? R.array.message_text_long_click_plus : R.array.message_text_long_click);
        String[] values;
        String[] values2;

        if (idx != -1) {
            values = activity.getResources().getStringArray(idx);
            int type = ChatMessageUtils.getMessageType(content);
            // Row 1 is relabelled Save for a picture (type 3) and Favourite for type 12, matching
            // the branches in handleAction. The array must have at least two entries.
            switch (type) {
                case 3: {
                    values[1] = activity.getString(R.string.save);
                    break;
                }
                case 12: {
                    values[1] = activity.getString(R.string.favourite);
                    break;
                }
            }
        } else {
            values2 = new String[1];
            values2[0] = activity.getString(R.string.delete);
            values = values2;
        }

        MenuAdapter adapter = new MenuAdapter(activity, values);
        this.listView.setAdapter(adapter);
    }

    /**
     * Adapter for the menu rows; the root of simple_list_item must be a TextView because getView
     * casts it.
     */
    static final class MenuAdapter extends ArrayAdapter<String> {
        private final LayoutInflater inflater;
        private final int itemLayout = R.layout.simple_list_item;
        private final String[] items;

        public MenuAdapter(Activity activity, String[] items) {
            super(activity, R.layout.simple_list_item, items);
            this.inflater = activity.getLayoutInflater();
            this.items = items;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and given black text once, while recycled rows keep that color
            // and only get new text.
            if (convertView == null) {
                int layout = this.itemLayout;
                TextView textView = (TextView) this.inflater.inflate(layout, parent, false);
                convertView = textView;
                int colorScheme = AppConstants.colorScheme;
                textView.setTextColor(Color.BLACK);
            }
            ((TextView) convertView).setText(this.items[position]);
            return convertView;
        }
    }
}
