/*
 * Shows the launcher-visible apps in a grid and starts the one that is tapped. A long press opens
 * a dialog that can show the system app-details page or pin the app to one of six favorite slots.
 * The app list, package manager, preferences and favorite names are static fields of HomeActivity,
 * and this activity both reads and overwrites them. loadApps rebuilds HomeActivity.apps, so
 * loadListView must run after it, because the grid adapter stays bound to whichever list object
 * existed when the adapter was built. Reloading happens only in onResume, after a return from the
 * details page that the dialog opened.
 */
package es.bradador.jinnisoft.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsListActivity extends Activity {

    /**
     * The grid is looked up again and rebound each time loadListView runs.
     */
    private GridView list;
    /**
     * The details action sets this before leaving the activity, and onResume consumes it to
     * rebuild the list once on return.
     */
    private boolean loadAppsOrNot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //theme
        switch (HomeActivity.themePreference){
            case 0:this.setTheme(R.style.AppTheme);break;
            case 1:this.setTheme(R.style.AppTheme2);break;
            case 2:this.setTheme(R.style.AppTheme3);break;
            case 3:this.setTheme(R.style.AppTheme4);break;
            case 4:this.setTheme(R.style.AppTheme5);break;
        }
        this.setContentView(R.layout.activity_apps_list);
        loadAppsOrNot=false;
        // loadApps is not called here, so the grid first shows whatever HomeActivity.apps already
        // holds.
        loadListView();
    }

    /**
     * Replaces HomeActivity.apps with a new list holding one AppDetail per activity that matches
     * MAIN plus LAUNCHER. A package with two launcher activities therefore appears twice, both
     * with the same package name.
     */
    private void loadApps() {
        HomeActivity.manager = getPackageManager();
        HomeActivity.apps = new ArrayList<AppDetail>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = HomeActivity.manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(HomeActivity.manager).toString();
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(HomeActivity.manager);
            HomeActivity.apps.add(app);
        }
        // Sorting ascending by getLabel gives the grid its alphabetical order.
        Collections.sort( HomeActivity.apps, new Comparator<AppDetail>() {
            public int compare(AppDetail o1, AppDetail o2) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });
    }


    private void loadListView() {
        list = findViewById(R.id.gridview);
        list.setLongClickable(true);


        // The adapter holds a reference to the current HomeActivity.apps list, and getView reads
        // that same static list by position. Both must point at one list, which is why a rebuild
        // calls this method again.
        ArrayAdapter<AppDetail> adapter = new ArrayAdapter<AppDetail>(this,
                R.layout.list_item,  HomeActivity.apps) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the grid supplies one; otherwise list_item is
                // inflated without a parent.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item, null);
                }

                ImageView appIcon = convertView.findViewById(R.id.item_app_icon);
                appIcon.setImageDrawable( HomeActivity.apps.get(position).icon);

                TextView appLabel = convertView.findViewById(R.id.item_app_label);
                appLabel.setText( HomeActivity.apps.get(position).label);

                return convertView;
            }
        };

        list.setAdapter(adapter);
        // Returning true consumes the long press, so the ordinary click listener does not also
        // launch the app.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                dialogItmeLongPress(HomeActivity.apps.get(position).name.toString(),HomeActivity.apps.get(position).label.toString());

                return true;
            }
        });





        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The launch intent is looked up from the stored package name, and any exception
                // while resolving or starting it becomes a toast instead of a crash.
                try {
                    Intent i = HomeActivity.manager.getLaunchIntentForPackage(HomeActivity.apps.get(position).name.toString());
                    startActivity(i);
                }catch (Exception e){
                    Toast.makeText(AppsListActivity.this, "Error :\nApp not found!", Toast.LENGTH_LONG).show();
                }
            }
        });


    }




    /**
     * Opens the system settings page for packageName, choosing the intent by API level; if it
     * cannot be started, only a toast is shown.
     */
    public void showInstalledAppDetails(String packageName) {
        Intent intent = new Intent();
        final int SDK_INT = Build.VERSION.SDK_INT;
        try {
            // From API 9 the details action takes a package URI, for example
            // package:com.example.app. Older releases use an explicit settings component whose
            // extra key is pkg on API 8 and the longer key otherwise.
            if (SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + packageName);
                intent.setData(uri);
            } else {//less api 9
                final String appPkgName = (SDK_INT == Build.VERSION_CODES.FROYO ? "pkg"
                        : "com.android.settings.ApplicationPkgName");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                intent.putExtra(appPkgName, packageName);
            }
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(AppsListActivity.this, "Error :\nApp not found!", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is false on the onResume that follows onCreate, so only a return from the
        // details page rebuilds the list. Clearing it stops later resumes from rebuilding again.
        if (loadAppsOrNot) {
            loadApps();
            loadListView();
            loadAppsOrNot = false;
        }
    }


    /**
     * appName receives the long-pressed row's package name and appLable its display label. The
     * dialog lists seven actions, and the click switch below maps their positions one to one.
     */
    public void dialogItmeLongPress(final String appName, final String appLable){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_longpress);
        dialog.setTitle("Select Action");

        final ArrayList<String> actionList=new ArrayList<String>();actionList.add("Open App detail");
        actionList.add("Set as favorite 1");
        actionList.add("Set as favorite 2");
        actionList.add("Set as favorite 3");
        actionList.add("Set as favorite 4");
        actionList.add("Set as favorite 5");
        actionList.add("Set as favorite 6");

        ListView listView = dialog.findViewById(R.id.action_list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.dilog_itemlist, actionList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.dilog_itemlist, null);
                }

                TextView label = convertView.findViewById(R.id.item_action_label);
                label.setText(actionList.get(position));


                return convertView;
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Position 0 opens the app details; positions 1 to 6 store the package in favorite
                // slot n, so position 3 writes button3DataName.
                switch (position) {
                    case 0:
                        // Set before leaving so onResume refreshes the list when the user returns,
                        // in case the app changed on the details page.
                        loadAppsOrNot = true;
                        showInstalledAppDetails(appName);
                        dialog.dismiss();
                        break;
                    case 1:
                        // apply writes the preference asynchronously, and the static field is
                        // updated as well so the in-memory value matches the stored one at once.
                        HomeActivity.prefs.edit().putString("button1DataName",appName).apply();
                        HomeActivity.buttonDataName1 = appName;
                        Toast.makeText(AppsListActivity.this, "Favorite 1 set to "+appLable, Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                        break;
                    case 2:
                        HomeActivity.prefs.edit().putString("button2DataName",appName).apply();
                        HomeActivity.buttonDataName2 = appName;
                        Toast.makeText(AppsListActivity.this, "Favorite 2 set to "+appLable, Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                        break;
                    case 3:
                        HomeActivity.prefs.edit().putString("button3DataName",appName).apply();
                        HomeActivity.buttonDataName3 = appName;
                        Toast.makeText(AppsListActivity.this, "Favorite 3 set to "+appLable, Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                        break;
                    case 4:
                        HomeActivity.prefs.edit().putString("button4DataName",appName).apply();
                        HomeActivity.buttonDataName4 = appName;
                        Toast.makeText(AppsListActivity.this, "Favorite 4 set to "+appLable, Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                        break;
                    case 5:
                        HomeActivity.prefs.edit().putString("button5DataName",appName).apply();
                        HomeActivity.buttonDataName5 = appName;
                        Toast.makeText(AppsListActivity.this, "Favorite 5 set to "+appLable, Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                        break;
                    case 6:
                        HomeActivity.prefs.edit().putString("button6DataName",appName).apply();
                        HomeActivity.buttonDataName6 = appName;
                        Toast.makeText(AppsListActivity.this, "Favorite 6 set to "+appLable, Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                        break;
                    // Any other position does nothing and leaves the dialog open.
                    default:

                }//end switch

            }
        });

        dialog.show();



    }
}
