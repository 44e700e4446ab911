/*
 * Binds a ListView inside the given layout to a vector of GameBean rows and turns taps into
 * claims. A tap on an unclaimed or daily row opens its link and, if the row is still unclaimed,
 * calls activity.prepare so that PromoteActivity.onResume can credit it later. Package rows ask
 * for confirmation first, and the TapJoy row opens the offer wall. reload builds a fresh adapter,
 * and that adapter's constructor replaces the shared gameBeans vector that the click listener
 * reads, so the list and the listener work from the same rows.
 */
package com.brivavan.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.ageofwar.AgeofWarActivity;

import java.util.Vector;

import org.brivavan.vendor.R;

public class PromoListInitializer {

    private RelativeLayout layout;
    public ListView gameList;
    public Vector<GameBean> gameBeans = new Vector<GameBean>();
    public View selectedView;
    public int selectedPosition;

    public String filter;

    public PromoListInitializer(final PromoteActivity activity, RelativeLayout layout, Vector<GameBean> beans) {
        this.layout = layout;
        gameList = (ListView) layout.findViewById(R.id.list);
        /**
         * 添加响应 键盘中心按下，触屏点击，动作
         */
        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {

                // Taps that do not land on a row are ignored.
                if (index == AdapterView.INVALID_POSITION) return;

                // A claimed row is refused only for the package and TapJoy styles; claimed
                // NO_CHECK and daily rows fall through and open their link again. For example, a
                // CHECK_PACKAGE row with value GETTED (1) shows the already-got toast and returns.
                if (gameBeans.get(index).value != GameBean.NOT_GET && gameBeans.get(index).checkStyle != GameBean.NO_CHECK && gameBeans.get(index).checkStyle != GameBean.CHECK_DAILY) {
                    activity.showToast(activity.getString(R.string.str_alreadyget));
                    return;
                }

                if (gameBeans.get(index).checkStyle == GameBean.NO_CHECK ||gameBeans.get(index).checkStyle == GameBean.CHECK_DAILY) {
                    Uri uri = Uri.parse(gameBeans.get(index).url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(it);

                    // Only an unclaimed row arms prepare. A daily row claimed today keeps its day
                    // stamp in value, so it opens the link without earning a second reward.
                    if (gameBeans.get(index).value == GameBean.NOT_GET) {
                        // no value -> get value
                        activity.prepare(index);
                    }

                } else if (gameBeans.get(index).checkStyle == GameBean.CHECK_PACKAGE) {

                    AlertDialog dlg = new AlertDialog.Builder(activity).create();
                    dlg.setTitle(R.string.str_confirm);
                    dlg.setMessage(activity.getString(R.string.str_getpptsdescript));

                    DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Uri uri = Uri.parse(gameBeans.get(index).url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(it);

                            // check value
                            activity.prepare(index);
                        }
                    };

                    // Only a positive button is set, so dismissing the dialog leaves prepare
                    // unarmed and nothing is credited.
                    dlg.setButton("Yes", lis);

                    dlg.show();
                } else if (gameBeans.get(index).checkStyle == GameBean.CHECK_TAPJOY) {
                    // No prepare index is armed for the TapJoy row; it only opens the offer wall.
                    AgeofWarActivity._enterAppOffers();
                }
            }
        });
        gameList.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        gameList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedView = view;
                // The position of the last long-pressed row is kept. Returning false leaves the
                // long press unconsumed.
                selectedPosition = position;

                return false;
            }
        });

        this.reload(beans);
    }

    /**
     * Builds a new adapter on each call instead of notifying the old one. Because the adapter
     * constructor assigns list to gameBeans, passing a different vector also swaps the rows that
     * clicks read.
     */
    public void reload(Vector<GameBean> list) {
        GameListAdapter listAdapter = new GameListAdapter(layout.getContext(), list);
        gameList.setAdapter(listAdapter);// 这里才真正将listView与它的数据适配器两者关联起来
        gameList.invalidate();// 立即重绘
    }

    /**
     * Adapter over the outer gameBeans vector; getItem and getItemId both return the position
     * itself rather than the bean.
     */
    private class GameListAdapter extends BaseAdapter {
        private Context context;
        private Bitmap iconDefault;

        public GameListAdapter(Context context, Vector<GameBean> list) {
            this.context = context;
            gameBeans = list;
            // Decoded once per adapter, so once per reload, and shown for rows whose icon is null.
            iconDefault = BitmapFactory.decodeResource(context.getResources(), com.ralrelio.ageofwar.R.drawable.ic_marketplace_apps);
        }

        public int getCount() {
            return gameBeans.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final GameBean gamebean = gameBeans.get(position);
            // Inflates a new row view on every call and ignores convertView, so no row views are
            // reused.
            View view = LayoutInflater.from(context).inflate(R.layout.promo_gameitem, null);

            ImageView img = (ImageView) view.findViewById(com.ralrelio.ageofwar.R.id.icon);
            img.setImageBitmap(gamebean.icon == null ? iconDefault : gamebean.icon);

            TextView txtname = (TextView) view.findViewById(com.ralrelio.ageofwar.R.id.txtfavname);
            txtname.setText(gamebean.name);

            TextView txtPath = (TextView) view.findViewById(com.ralrelio.ageofwar.R.id.txtfavpath);
            txtPath.setText(gamebean.descript);
            txtPath.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            TextView statusname = (TextView) view.findViewById(R.id.txtstatus);
            // A row shows as claimed for any non-zero value, except the TapJoy row, which always
            // shows not-got in green. A daily row claimed today holds a day stamp, so it shows as
            // claimed.
            if (gamebean.value != GameBean.NOT_GET && gamebean.checkStyle != GameBean.CHECK_TAPJOY) {
                statusname.setText(R.string.str_get);
            } else {
                statusname.setTextColor(0xFF00AD00);
                statusname.setText(R.string.str_notget);
            }

            return view;
        }
    }// end listAdapter

    public String getFilter() {
        return filter;
    }

    /**
     * Stores the filter and rebuilds the adapter from the current gameBeans.
     */
    public void setFilter(String filter) {
        this.filter = filter;
        reload(gameBeans);
    }

}// END listView
