/*
 * Shows the promotion list and credits coin rewards for rows the user acts on. onCreate loads
 * saved claim values from Storage under the app_key extra. It then builds the rows, a TapJoy row,
 * a daily comment row and one row per PromoteLoader item, and sets each row's value from its
 * storage slot. A tap arms prepare, and the next onResume credits that row at once through
 * saveItem, or, for a package not yet installed, starts a poller thread that checks every 5
 * seconds. Each credit writes the slot, saves the file, pays the reward handler and posts a toast
 * and a list reload.
 */
package com.brivavan.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrelio.ageofwar.AgeofWarActivity;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.brivavan.promo.PromoteItem;
import org.brivavan.promo.PromoteLoader;
import org.brivavan.vendor.R;

public class PromoteActivity extends Activity {

    public PromoListInitializer initializer;
    public Storage storage = new Storage();

    private RewardHandler rewardHandler = new RewardHandler() {
        public void addRewardPoints(int points) {
            System.out.println("enmty reward handler, add points = " + points);
        }
    };

    /**
     * Static, so every instance shares these rows; onCreate clears and refills the vector, and
     * both list positions and prepare index into it.
     */
    public static Vector<GameBean> beans = new Vector<GameBean>();

    /**
     * Row index armed by a tap and consumed by the next onResume; -1 means none is armed.
     */
    private int prepare = -1;

    /**
     * Polls for the last claimed package that was not installed yet; a newer claim and onDestroy
     * stop it.
     */
    private Thread poller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The own item's gameID of 12 drives the slot mapping in getGameIDOffset, so it is set
        // before any stored values are read.
        PromoteLoader.ownItem = new PromoteItem();
        PromoteLoader.ownItem.gameID = 12;

        Intent intent = this.getIntent();
        Bundle data = intent.getExtras();
        // The launching intent must carry extras with an app_key, which names the storage file;
        // without extras, data is null and this line throws.
        String appname = data.getString("app_key");

        AgeofWarActivity activity = AgeofWarActivity.getInstance();
        setRewardHandler(activity);

        RelativeLayout relative =
            (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.promo_gamelist, null);

        storage.init(appname);

        beans.clear();

        addPromoItems(beans);

        for (int i = 0; i < beans.size(); i++) {
            GameBean bean = beans.get(i);
            // A daily row counts as claimed only if its stored day stamp equals today's. Any other
            // stored value resets it to NOT_GET so it can be claimed again.
            if (bean.checkStyle == GameBean.CHECK_DAILY) {
                int currValue = dayStamp();
                if(currValue != storage.values[getGameIDOffset(bean.gameID)]){
                    bean.value = GameBean.NOT_GET;
                }else{
                    bean.value = storage.values[getGameIDOffset(bean.gameID)];
                }
            } else {
                bean.value = storage.values[getGameIDOffset(bean.gameID)];
            }
        }

        initializer = new PromoListInitializer(this, relative, beans);
        setContentView(relative);
    }

    /**
     * Maps a game ID to a Storage slot: IDs below the own ID of 12 shift by 2 and the rest by 1.
     * So the TapJoy row (-2) uses slot 0, the comment row (-1) slot 1, ID 5 slot 7 and ID 12 slot
     * 13. There is no range check, so a result outside 0..1023 throws when the slot is used.
     */
    public int getGameIDOffset(int id) {
        return PromoteLoader.ownItem.gameID > id ? id + 2 : id + 1;
    }

    private void addPromoItems(Vector<GameBean> beans) {
        // tapjoy
        beans.add(addGame(Html.fromHtml("Get unlimited free coins!"), Html
            .fromHtml("download other apps to get unlimited free coins!"), "TapJoy",
            R.drawable.ic_coins, 0, GameBean.CHECK_TAPJOY, -2));

        beans.add(addGame(Html.fromHtml("Write or update comments."), Html
            .fromHtml("write your comments to support us!"),
            "market://details?id=com.ralrelio.epicdefense", R.drawable.ic_write_comments, 0,
            GameBean.CHECK_DAILY, -1));

        for (int i = 0; i < PromoteLoader.promoteItems.size(); i++) {
            PromoteItem item = PromoteLoader.promoteItems.get(i);
            beans.add(addGame(
                Html.fromHtml(item.name + "(" + "<font color=\"#ff0000\">" + item.price + "</font>"
                    + ")"),
                Html.fromHtml("download to get " + "<font color=\"#fd0000\">" + item.rewardpts
                    + "</font> coins"), item.url, item.iconBitmap, item.rewardpts,
                GameBean.CHECK_PACKAGE, item.gameID));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any index outside 0..1023 is treated as unarmed.
        if (prepare >= 0 && prepare < 1024) {
            final int inRunPrepare = prepare;
            if (beans.get(inRunPrepare).checkStyle == GameBean.CHECK_PACKAGE) {
                // check package
                final String pkg = beans.get(inRunPrepare).url.replace("market://details?id=", "");
                boolean checked = checkPackage(pkg, "");
                if (checked) {
                    // saveItem does nothing if the row is already claimed.
                    saveItem(inRunPrepare);
                } else {
                    // no exists yet
                    Thread thread = new Thread(new Runnable() {
                        public void run() {

                            boolean checked = false;
                            // Polls every 5 seconds until the package appears or the poller is
                            // stopped.
                            while (!checked) {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    return;
                                }
                                checked = checkPackage(pkg, "");
                                System.out.println("checking " + pkg + " " + checked);
                            }

                            // Guards against crediting the same row twice, e.g. after a later
                            // resume has already credited it.
                            if(checked && beans.get(inRunPrepare).value == GameBean.NOT_GET){
                                beans.get(inRunPrepare).value = GameBean.GETTED;
                                
                                // update value
                                storage.values[getGameIDOffset(beans.get(inRunPrepare).gameID)] = GameBean.GETTED;
                                storage.save();                                
                                // add sum
                                int sum = beans.get(inRunPrepare).points;
                                rewardHandler.addRewardPoints(sum);
                                // toast
                                String txt =
                                    getString(R.string.str_getpts).replaceAll("@@@", sum + "");
                                // The toast and the RELOAD_LIST message go through handler, so the
                                // toast and the list update run on the activity's thread rather
                                // than the poller thread.
                                showToast(txt);
                                
                                handler.sendEmptyMessage(RELOAD_LIST);
                            }

                        }
                    });
                    // Interrupting the previous poller ends it at its current or next sleep, so a
                    // newer claim replaces any earlier poll.
                    if (poller != null) {
                        poller.interrupt();
                    }
                    poller = thread;
                    thread.start();
                }
            } else if (beans.get(prepare).value == GameBean.NOT_GET) {
                if (beans.get(prepare).checkStyle == GameBean.NO_CHECK || beans.get(prepare).checkStyle == GameBean.CHECK_DAILY) {
                    saveItem(prepare);
                }
            }

            // Cleared after each resume so that a later resume does not credit the same tap twice.
            prepare = -1;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (poller != null) {
            poller.interrupt();
        }
    }

    /** A day stamp of year, month and day of the month, one value per date. */
    private static int dayStamp() {
        Date date = new Date();
        // getYear counts from 1900 and getMonth from 0, and month*100 plus the day stays under
        // 10000, so distinct dates give distinct values.
        return date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();
    }

    /**
     * Credits a row once: an unclaimed row becomes GETTED, or today's day stamp for a daily row.
     * That value is written to the row's slot and saved before the reward is paid, the toast is
     * posted and the list is rebuilt. reload touches views directly, so this runs on the main
     * thread.
     */
    public void saveItem(int index) {
        GameBean bean = beans.get(index);
        if (bean.value != GameBean.NOT_GET) {
            return;
        }
        bean.value = GameBean.GETTED;
        if (bean.checkStyle == GameBean.CHECK_DAILY) {
            bean.value = dayStamp();
        }
        storage.values[getGameIDOffset(bean.gameID)] = bean.value;
        storage.save();
        rewardHandler.addRewardPoints(bean.points);
        // The @@@ marker in the string resource is replaced with the points.
        showToast(getString(R.string.str_getpts).replaceAll("@@@", bean.points + ""));
        initializer.reload(beans);
    }

    public void setRewardHandler(RewardHandler rewardHandler) {
        // onCreate replaces the default, which only prints the points, with the game activity.
        this.rewardHandler = rewardHandler;
    }

    public void prepare(int index) {
        prepare = index;
    }

    private final int SHOW_TOAST = 0;
    private final int RELOAD_LIST = 1;

    /**
     * Built during activity construction, so its messages are handled on that thread; SHOW_TOAST
     * uses arg1 as the toast duration.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST:
                    Toast.makeText(PromoteActivity.this, msg.obj.toString(), msg.arg1).show();
                    break;
                case RELOAD_LIST:
                    initializer.reload(beans);
                    break;
            }
        }
    };

    public GameBean addGame(Spanned name, Spanned descript, String path, Bitmap icon, int points,
                            int checkStyle, int gameID) {
        GameBean bean = new GameBean();
        bean.name = name;

        bean.descript = descript;
        bean.url = path;
        bean.icon = icon;
        bean.points = points;
        bean.checkStyle = checkStyle;
        bean.gameID = gameID;
        return bean;
    }

    /**
     * Decodes the icon from a resource ID and falls back to the default marketplace icon when
     * decoding yields null.
     */
    public GameBean addGame(Spanned name, Spanned descript, String path, int icon, int points,
                            int checkStyle, int gameID) {
        GameBean bean = new GameBean();
        bean.name = name;

        bean.descript = descript;
        bean.url = path;
        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), icon);
        if (bitmapIcon == null) {
            bean.icon = BitmapFactory.decodeResource(getResources(), com.ralrelio.ageofwar.R.drawable.ic_marketplace_apps);
        } else {
            bean.icon = bitmapIcon;
        }

        bean.points = points;
        bean.checkStyle = checkStyle;
        bean.gameID = gameID;
        return bean;
    }

    /**
     * Scans launcher activities and matches on package name or activity class name, so a package
     * with no launcher activity is never found. Both callers here pass an empty activity name.
     */
    public boolean checkPackage(String packName, String activityName) {
        boolean flag = false;
        PackageManager manager = this.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo app : apps) {
            String pkg = app.activityInfo.packageName;
            String cls = app.activityInfo.name;
            if (pkg.equals(packName) || cls.equals(activityName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Posts the text to handler so the toast shows on the handler's thread; the poller thread
     * calls this too.
     */
    public void showToast(String str) {
        Message msg = new Message();
        msg.what = SHOW_TOAST;
        msg.arg1 = Toast.LENGTH_LONG;
        msg.obj = str;
        handler.sendMessage(msg);
    }

}
