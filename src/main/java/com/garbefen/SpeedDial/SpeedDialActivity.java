/*
 * Shows a scrollable grid of speed-dial slots, each a square button over a name label. Each slot's
 * name, number and image path live in shared preferences under keys built from the slot index.
 * onCreate sizes the buttons from the screen width and builds the grid. It then binds each slot
 * through bindButton, which reads the entry with getDialEntry. Images are scaled into private PNG
 * caches by cacheImage and set as backgrounds by applyButtonBackground. Context menu actions
 * launch contact and image pickers. Their results return through onActivityResult and land in
 * selectedIndex, the slot chosen when the menu opened.
 */
package com.garbefen.SpeedDial;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SpeedDialActivity extends BaseActivity
{
  /**
   * Scaled copy of the bundled button image, built once by cacheImage and set as the background of
   * every slot without a custom image.
   */
  private BitmapDrawable defaultDrawable;
  private Bitmap defaultBitmap;
  /**
   * Points at the most recently created activity; set in onCreate.
   */
  public static SpeedDialActivity instance;
  /**
   * Number of slots. buildGrid creates this many buttons, and the refresh methods bind only once
   * both lists hold at least this many.
   */
  public static int dialCount = 36;
  /**
   * Buttons per row; also the divisor for button width in computeButtonSize.
   */
  private static int columns = 3;
  private static String versionName = "";
  /**
   * Shared by showNotification and dismissNotification so the cancel matches the notification that
   * was posted.
   */
  private static int notificationId = 2011521;
  /**
   * The 100-pixel start value is replaced by computeButtonSize before the grid is built;
   * cacheImage scales images to fit buttonHeight minus one.
   */
  private static int buttonWidth = 100;
  private static int buttonHeight = 100;
  /**
   * Empty slots get gray text and slots with a number get white.
   */
  private static int inactiveTextColor = Color.GRAY;
  private static int activeTextColor = Color.WHITE;
  private static String logTag = "SpeedDial";
  /**
   * Request code for the image picker, kept apart from PICK_CONTACT so onActivityResult can tell
   * the two results apart.
   */
  private static int pickImageRequest = 5;
  
  /**
   * Replaced in onCreate by 22 dp converted to pixels.
   */
  private int labelHeight = 30;
  /**
   * Labels longer than 12 characters are drawn at this size minus 6.
   */
  private float labelTextSize = 14;
  
  /**
   * Buttons and labels in slot order, so a list position equals both the slot index and the
   * button's tag.
   */
  List<Button> buttons = new ArrayList<Button>();
  List<TextView> labels = new ArrayList<TextView>();
  /**
   * When true, onResume rebinds every slot; otherwise it rebinds only selectedIndex. The settings
   * menu item sets it and each context menu choice clears it.
   */
  private boolean reloadOnResume = false;
  /**
   * The same preference file getDialEntry reads; assigned in onCreate before buildGrid binds any
   * slot.
   */
  SharedPreferences prefs2;
  /**
   * Slot whose context menu was opened last. Picker results, dialogs and onResume all act on this
   * slot, so it must stay unchanged until they finish.
   */
  int selectedIndex;
  AlertDialog dialog;

  //Request code for picking a contact
  final static int PICK_CONTACT = 1;
  
  /**
   * Rebinds one slot, skipped until buildGrid has filled both lists; the index itself is not
   * range-checked.
   */
  void refreshButton(int index) {
    if (buttons != null &&
        buttons.size() >= dialCount) {
      bindButton(buttons.get(index), labels.get(index), index);
    }
    
  }
  
  
  /**
   * Loads an image and scales it so its longer side is buttonHeight - 1 pixels, keeping the aspect
   * ratio. A null or empty path means the bundled default. The default is decoded only while
   * defaultBitmap is null and then kept in memory. Any other path is written as PNG to the private
   * file dial_<index>.png. Example: with buttonHeight 100, a 400x200 photo becomes 99x49, since
   * 99*200/400 = 49.5 truncates to 49.
   */
  private void cacheImage(int index, String path){
    //cache image in local /data/files/xx.png
    Bitmap bitmapOrg;
    if (path == null || path.equals("")) {
        // new 一个Bitmap对象
      if (defaultBitmap != null)
        return;
      bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.button);
    } else {
      bitmapOrg = BitmapFactory.decodeFile(path);
    }
    // BitmapFactory returns null for input it cannot decode, in which case nothing is cached and
    // the method returns quietly.
    if (bitmapOrg == null)
      return;
    // 获取这个图片的宽和高
    int width = bitmapOrg.getWidth();
    int height = bitmapOrg.getHeight();
    Log.d(logTag, "w:"+ width+","+height);
    int newWidth = 0;
    int newHeight = 0;
    // 设置想要的大小   
    if (width > height) {
      newWidth = buttonHeight - 1;
      newHeight = (buttonHeight - 1) * height / width;
    } else {
      newHeight = buttonHeight - 1;
      newWidth = (buttonHeight - 1) * width / height;
    }
    
    try {
      // The same empty-path test as above picks between keeping the default in memory and writing
      // a per-slot cache file.
      if (path == null || path.equals("")) {
        defaultBitmap = Bitmap.createScaledBitmap(bitmapOrg, newWidth, newHeight, true);  
        defaultDrawable = new BitmapDrawable(defaultBitmap);
        defaultDrawable.setAntiAlias(true);
      } else {
        FileOutputStream stream = openFileOutput("dial_"+ index + ".png", 
                                               Context.MODE_PRIVATE);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, newWidth, newHeight, true);      
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      Toast.makeText( this, "create cache image failed", Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Copies a slot's stored entry onto its button and label. An empty number makes a click open the
   * contact picker and greys the text; otherwise a click calls the number. The slot number is
   * shown as the button text only when no custom image path is stored; otherwise the text is
   * cleared. The background is applied last.
   */
  private void bindButton(Button button, TextView label, int index){
    final String[] dial = getDialEntry(index);         
    final String number = dial[1];
    button.setTypeface(Typeface.DEFAULT_BOLD);
    
    if (number.equals("")) {
        button.setOnClickListener(new ContactPickListener(this, index));
        button.setTextColor(inactiveTextColor);
    } else {
        button.setOnClickListener(new CallClickListener(this, number, index));
       button.setTextColor(activeTextColor);
    }
    label.setText(dial[0]);
    //Adjust label's text size if it's too long
    if (dial != null && dial[0].length() > 12) {
      label.setTextSize(labelTextSize - 6);
    } else {
      label.setTextSize(labelTextSize);
    }
    if (dial[2] == null || dial[2].equals(""))
      button.setText( Integer.toString(index+1) );
    else 
      button.setText( "" );
      
    applyButtonBackground(index, dial[2]);
  }
  
  /**
   * Creates dialCount slot frames, starting a new row whenever i is a multiple of columns. With 36
   * slots and 3 columns that gives 12 rows. Each button's tag holds its index, which
   * onCreateContextMenu reads back to find the slot.
   */
  private void buildGrid(LinearLayout layout) {
    TableLayout tableLayout = new TableLayout(this);
    
    TableRow tr = null;
    int rowCount = 0;
    for (int i = 0; i < dialCount; i ++) {
      //Add a table row before adding the frame to the first column
      if (i % columns == 0) {
        tr = new TableRow(this);
        tr.setOrientation(LinearLayout.HORIZONTAL);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
                                            TableLayout.LayoutParams.FILL_PARENT, 
                                            TableLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 2, 0);
        tr.setLayoutParams(params);
        tableLayout.addView(tr, new TableLayout.LayoutParams( 
                                          TableLayout.LayoutParams.FILL_PARENT, 
                                          TableLayout.LayoutParams.WRAP_CONTENT));
        rowCount++;
      }
      
      //Add a frame for text and button
      LinearLayout buttonLayout = new LinearLayout(this);      
      buttonLayout.setLayoutParams(new TableRow.LayoutParams( buttonWidth, buttonHeight + labelHeight ));
      buttonLayout.setOrientation(LinearLayout.VERTICAL);
      
      //Create button
      Button button = new Button( this );
      button.setWidth( buttonWidth );
      button.setHeight( buttonHeight );
      button.setText( Integer.toString(i+1) );
      button.setTextSize( 24 );
      button.setTag( Integer.valueOf(i) );
      button.setLongClickable(true);
      
      //Register the button for the context menu
      registerForContextMenu(button);

      // set a label for the button
      TextView label = new TextView(this);
      label.setHeight(labelHeight);
      label.setTypeface(Typeface.DEFAULT_BOLD);
      label.setGravity(Gravity.CENTER);
      // The button must be in the list before bindButton runs, because applyButtonBackground looks
      // the button up by index.
      buttons.add( button );
      labels.add( label );
      //Add button and lable into frame layout
      buttonLayout.addView(button);
      buttonLayout.addView(label);
      buttonLayout.setPadding(3,0,3,0);
      tr.addView(buttonLayout);
      
      bindButton(button, label, i);
    }
        
    
    //Add a blank row at the end
    TableRow tr2 = new TableRow(this);
    tr2.setOrientation(LinearLayout.HORIZONTAL);

    LinearLayout i1Layout = new LinearLayout(this);
    i1Layout.setOrientation(LinearLayout.VERTICAL);

    TextView t1 = new TextView(this);
    t1.setText(" ");
    t1.setTextSize(18);
    i1Layout.addView( t1);
    
    TextView t2 = new TextView(this);
    t2.setText(" ");
    t2.setTextSize(18);
    i1Layout.addView( t2 );
    
    tr2.addView( i1Layout );

    TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
                      layout.getWidth(),
                      TableLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(0, 0, 0, 0);
    tr2.setLayoutParams(params);
    
    tableLayout.addView(tr2, new TableLayout.LayoutParams( 
        TableLayout.LayoutParams.FILL_PARENT, 
        TableLayout.LayoutParams.WRAP_CONTENT));

    layout.addView(tableLayout);
  }

  //保存联系人数据
  void saveContact(String name, String number, String id, int index) {
    // Stores the entry as "name,number" under dial_<index>. getDialEntry splits at the last comma,
    // so a comma inside the name survives but one inside the number does not. The slot is rebound
    // at once. Then the contact's photo, if any, is copied to dial_<index>_from_contact.png and
    // cached at slot size. It is applied as the background and recorded as the slot's image path.
    SharedPreferences.Editor editor = prefs2.edit();
    editor.putString("dial_" + index, name + "," + number);
    editor.commit();
    refreshButton(index);
    //get bitmap from android contacts database
      
      ContentResolver cr = getContentResolver(); 
      Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
      // openContactPhotoInputStream returns null when the contact has no photo; the slot then
      // keeps its current background.
      InputStream photoDataStream = ContactsContract.Contacts. openContactPhotoInputStream( 
                      cr, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id));
      if (photoDataStream != null) {
        Bitmap photo = BitmapFactory.decodeStream( photoDataStream); 
        
        try {
          photoDataStream.close();
          String filename = "dial_"+ index + "_from_contact.png";
          FileOutputStream fOut = openFileOutput(
                                  filename, 
                                  Context.MODE_PRIVATE);
          photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
          fOut.close();                                      
          //Saved to
          String filePath =  this.getFilesDir().getPath() + "/" + filename;
          // Caching before applying overwrites any older dial_<index>.png, which
          // applyButtonBackground would otherwise reuse.
          cacheImage(index, filePath);
          applyButtonBackground(index, filePath);
          saveImagePath(index, filePath);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      } //end of bitmap != null

  }
  
  /**
   * Sets a slot's background from its cached PNG, building the cache from path only when the file
   * is missing. The cache name depends only on the index, so an existing file is reused whatever
   * path is passed. An empty path uses the shared default drawable instead, loading it first if no
   * cache file exists and defaultBitmap is still null.
   */
  private void applyButtonBackground(int index, String path) {
    //Try to check if cache exists
    final  String cacheFileName = "dial_"+ index + ".png";
    File cacheFile = getFileStreamPath(cacheFileName);
    if (! cacheFile.exists()) {
      if ((path == null || path.equals("")) && defaultBitmap != null) {
        //No need to cache.
      } else {
        cacheImage(index, path);
      }
    }
    try {
      //check if default or contact icon
      if (path == null || path.equals("")) {
        buttons.get(index).setBackgroundDrawable(defaultDrawable);
      } else {
        //cache: add a new Drawable for the cached image
        BitmapDrawable drawable = new BitmapDrawable(openFileInput(cacheFileName));
        drawable.setAntiAlias(true);
        buttons.get(index).setBackgroundDrawable(drawable);
      }
    } catch (FileNotFoundException e) {
      // Deleting the unreadable cache lets the next call rebuild it from the path.
      e.printStackTrace();
      Toast.makeText( this, "open cache image failed", Toast.LENGTH_SHORT).show();
      //cache file exists but we failed to open, so remove it.
      cacheFile.delete();
    }
  }
  
  /**
   * Posts a notification titled with the app name that opens SpeedDialActivity when tapped;
   * posting again with the same id replaces the earlier one.
   */
  public static void showNotification(Context context) {
    NotificationManager mNM = (NotificationManager) context.getSystemService( Service.NOTIFICATION_SERVICE );
    
    CharSequence text = context.getString(R.string.app_name);
    long when = System.currentTimeMillis();
    CharSequence title = context.getString(R.string.app_name);
    CharSequence detail = "";
    Intent notificationIntent = new Intent( context, SpeedDialActivity.class);
    PendingIntent contentIntent = android.app.PendingIntent.getActivity(context, 0, notificationIntent, 0);
    Notification notification = new Notification( R.drawable.icon, text, when );
    notification.setLatestEventInfo( context, title, detail, contentIntent);
    mNM.notify(notificationId, notification);
  }

  public static void dismissNotification(Context context) {
    NotificationManager mNM = (NotificationManager) context.getSystemService( Service.NOTIFICATION_SERVICE );
    mNM.cancel(notificationId);
  }

  //Read the saved name, number and image path of a dial
  private String[] getDialEntry(int index) {    
    // Returns {name, number, imagePath} and never null. The stored value is split at its last
    // comma, and only a comma after the first character counts. Without one, all three fields are
    // empty and any saved image path is ignored. Example: "Ann, Lee,555" gives the name "Ann, Lee"
    // and the number "555".
    SharedPreferences prefs = this.getSharedPreferences("com.garbefen.SpeedDial_preferences", MODE_PRIVATE);
    String setting = prefs.getString("dial_" + index, "");
    
    if (setting != null) {
      int ptr = setting.lastIndexOf(",");
      if (ptr > 0) {
        String[] dialEntry = { setting.substring(0, ptr), setting.substring(ptr + 1), ""};
        //check if custom image set
        dialEntry[2] = prefs.getString("dial_" + index + "_image", "");
        return dialEntry;
      }
    }
    
    return new String[]{"","",""};
  }
  
  /**
   * Does nothing until buildGrid has filled the lists.
   */
  final void updateButtonState() {
    //Rebind every button to its saved entry
    if (buttons != null &&
        buttons.size() >= dialCount) {
      for (int i = 0; i < dialCount; i ++) {
        bindButton(buttons.get(i), labels.get(i), i);
      }
      Log.d(logTag, "updateButtonState");
    }
  }
  
  /**
   * Splits the screen width into equal square buttons after taking off 3 pixels per column.
   * Example: a 480-pixel width with 3 columns gives (480 - 9) / 3 = 157 pixels each way.
   */
  private void computeButtonSize() {
    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    buttonWidth = (screenWidth - 3 * columns) / columns;
    buttonHeight = buttonWidth;
  }
  
  /**
   * Wipes every stored preference, then writes first_use back so onCreate does not show the
   * first-run dialog again. For each slot it then deletes the cached image and resets the slot to
   * the default background before rebinding all slots.
   */
  final void clearAllDials() {
    SharedPreferences.Editor editor = prefs2.edit();
    editor.clear();
    editor.commit();
    editor.putString("first_use", "true");
    editor.commit();
    
    //clear images
    for (int i = 0; i < dialCount; i ++){
      File file = new File(this.getFilesDir().getPath() + "/dial_" + i +".png");
      if (file.exists())
        file.delete();
      applyButtonBackground(i, "");
    }
    
    updateButtonState();
  }
  
  /**
   * Shown on the first launch and from the options menu. OK passes control to SmartInitListener
   * and cancel to CancelDialogListener.
   */
  private void showSmartInitDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.information));
    builder.setMessage(getString(R.string.smart_init_confirm));
    builder.setPositiveButton(getString(R.string.ok), new SmartInitListener(this));
    builder.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this));
    AlertDialog dialog = builder.create();
    dialog.show();
  }
  
  final void displayDialog() {
    dialog.show();
  }
  
  //解析图片路径
  public String resolvePath(Uri uri) {
    // Looks up a media URI's file path through its DATA column. It returns an empty string when
    // the URI is null or starts with http, when no cursor comes back, or when the cursor has no
    // rows. The DATA value itself may be null, so callers check for both null and empty. A
    // provider without a DATA column makes getColumnIndexOrThrow throw.
    String[] projection = { MediaStore.Images.Media.DATA };
    String filePath = "";
    if (uri != null && !uri.toString().startsWith("http")) {
      Cursor cursor = managedQuery(uri,
                                      projection,
                                      null,
                                      null,
                                      null);
      if (cursor == null) {
        filePath = "";
      } else { 
        int column_index = cursor.getColumnIndexOrThrow(projection[0]);
        if (cursor.moveToFirst()) filePath = cursor.getString(column_index);
      }
    }
    return filePath;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
    // Handles picker results for selectedIndex, the slot whose context menu launched the picker; a
    // null intent is ignored for both request codes.
    if (intent != null) {
      switch (requestCode) {
        case PICK_CONTACT:
          if (resultCode == RESULT_OK) {
            Uri resultUri = intent.getData();
            Cursor cursor = managedQuery(resultUri, null, null, null, null );
            if (cursor != null && cursor.moveToFirst()) {
              // The contact's id, has-phone flag and display name go to pickPhoneNumber, which
              // fetches the actual numbers.
              String id  =  cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts. _ID )); 
              String has_phone  =  cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts. HAS_PHONE_NUMBER)); 
              String name  =  null;
            int displayNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            // DISPLAY_NAME may be absent from the cursor, leaving name null.
            if (displayNameIndex >= 0)
              name  =  cursor.getString(displayNameIndex ); 
              //Try to get phone number, if more than 1 then popup dialog for choice
              pickPhoneNumber(selectedIndex, name, id, has_phone);
            }
          }
          break;
      }
      if (requestCode == pickImageRequest &&
          resultCode == RESULT_OK) {
        String s = resolvePath(intent.getData());
        if (s != null && !s.equals("")) {
          // cacheImage runs first so an older dial_<index>.png is overwritten before the
          // background is applied and the path saved.
          cacheImage(selectedIndex, s);
          applyButtonBackground(selectedIndex, s);
          saveImagePath(selectedIndex, s);
        }
      }
    }
  }
  
  /**
   * Collects every number of the contact from the phone data table. Several numbers open a chooser
   * handled by NumberChoiceListener, exactly one is saved straight away, and none shows a toast.
   * When has_phone is 0 nothing happens. has_phone must be a decimal string, or parseInt throws.
   */
  public void pickPhoneNumber(int index, String name, String id, String has_phone) {
    if (Integer.parseInt(has_phone)>0  ){  
      Cursor number_cursor = getContentResolver().query( 
          ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
          null,  
          ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " = " + id, 
          null, null  );  
      
      List<String> numbers = new ArrayList<String>(); 
      while (number_cursor.moveToNext()) {
        int numberFieldColumnIndex = number_cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER);
        numbers.add(number_cursor.getString( numberFieldColumnIndex));
      }
      number_cursor.close();
      
      if (numbers.size() > 1) {
        // need to let user choose
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.menu_set_phone) + " : " + name);
        
        CharSequence[] items = numbers.toArray(new String[numbers.size()]);
        builder.setItems(items, new NumberChoiceListener(this, numbers, name, id, index));
        builder.create().show();
      } else if (numbers.size() == 1) {
        saveContact(name, numbers.get(0), id, index);
      } else {
        Toast.makeText(this, getText(R.string.no_phone_number), Toast.LENGTH_SHORT).show();
      }
    }  
  }
  
  
  @Override
  public boolean onContextItemSelected(MenuItem item) { 
    // Dispatches on the ids added in onCreateContextMenu and always acts on selectedIndex. Ids 1
    // and 2 start pickers whose results arrive in onActivityResult. Id 3 resets the image, 4 opens
    // an SMS composer for the stored number, and 5 shows a prefilled name and number editor saved
    // by SavePhoneListener. Returns true for any id, including ones with no case.
    String[] dial;
    // Cleared so the next onResume rebinds only this slot rather than all of them.
    reloadOnResume = false;
    switch (item.getItemId()) {
    case 1:
      Intent i1 = new Intent(Intent.ACTION_PICK, 
          ContactsContract.Contacts.CONTENT_URI);
      startActivityForResult(i1, PICK_CONTACT);
      break;
    case 2:
      Intent i2 = new Intent(Intent.ACTION_PICK,  
          MediaStore.Images.Media.INTERNAL_CONTENT_URI);
      startActivityForResult(i2, pickImageRequest);
      
      EasyTracker.getTracker().sendEvent("ui_action", "button", "selimg", 1L);
      break;
    case 3:
      // Makes sure the default drawable exists, sets it, then stores an empty path so getDialEntry
      // reports no image and the rebind shows the slot number again.
      cacheImage(selectedIndex, "");
      applyButtonBackground(selectedIndex, "");
      saveImagePath(selectedIndex, "");
      refreshButton(selectedIndex);
      EasyTracker.getTracker().sendEvent("ui_action", "button", "resetimg", 1L);
      break;
    case 4:
      dial = getDialEntry(selectedIndex);
      if (dial != null) {
        try {
          //Send SMS
          startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("sms:"+ dial[1] )));
        } catch (ActivityNotFoundException e) {
          Toast.makeText( this, "No SMS App Found", Toast.LENGTH_SHORT).show();
        }      
      }
      break;
    case 5:
      dial = getDialEntry(selectedIndex);
      //Edit name and phone number
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.menu_set_phone));
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
      LinearLayout nameLayout = new LinearLayout(this);
      nameLayout.setOrientation(LinearLayout.HORIZONTAL);
      TextView nameLabel = new TextView(this);
      nameLabel.setText(getString(R.string.person_name) + " :");
      nameLabel.setWidth(100);
      nameLayout.addView(nameLabel );
      
      final EditText nameInput = new EditText(this);
      nameInput.setWidth(210);
      nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
      if (dial != null) { 
        nameInput.setText(dial[0]);
      }
      nameLayout.addView(nameInput);
      layout.addView(nameLayout );
      
      LinearLayout numLayout = new LinearLayout(this);
      numLayout.setOrientation(LinearLayout.HORIZONTAL);
      TextView numLabel = new TextView(this);
      numLabel.setWidth(100);
      numLabel.setText(getString(R.string.person_number) + " :");
      numLayout.addView(numLabel );
      
      final EditText numberInput = new EditText(this);
      numberInput.setWidth(210);
      numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
      
      if (dial != null) {
        numberInput.setText(dial[1]);
      }
      numLayout.addView(numberInput );
      layout.addView(numLayout );
      builder.setView(layout);      
      
      builder.setPositiveButton(getString(R.string.ok), new SavePhoneListener(this, nameInput, numberInput));
      builder.setNegativeButton(getString(R.string.cancel), new IgnoreDialogListener(this));
      
      builder.create().show(); 
      break;
    }
    
    return true;
  }
  
  /**
   * computeButtonSize must size the buttons, and prefs2 must be set, before buildGrid binds the
   * slots.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the package info lookup throws, versionName keeps its empty value.
    try {
      versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
    } catch (Exception e) {
    }
    instance = this;
    // Converts 22 dp to pixels for the label height, which buildGrid adds to each frame's height.
    labelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
    
    LinearLayout rootLayout = new LinearLayout( this );
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    
    // Create a ScrollView to contain the grid.
    ScrollView scrollView = new ScrollView( this );    
        
    prefs2 = getSharedPreferences("com.garbefen.SpeedDial_preferences", MODE_PRIVATE);
    prefs2.registerOnSharedPreferenceChangeListener(new PreferenceChangeListener(this));
    
    computeButtonSize();
    buildGrid(rootLayout);
    scrollView.addView(rootLayout);

    RelativeLayout layout = new RelativeLayout(this);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
        RelativeLayout.LayoutParams.FILL_PARENT, 
        RelativeLayout.LayoutParams.FILL_PARENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layout.addView(scrollView, params);
    
    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( 
        RelativeLayout.LayoutParams.FILL_PARENT, 
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, scrollView.getId());
    layout.addView(adContainer, params2);
    
    refreshAd(false);
    
    setContentView(layout);
    // The notification is on unless enable_noti was stored as false.
    if (getBooleanPref("enable_noti", true))
      SpeedDialActivity.showNotification(this);

    //set default values first time
    if (prefs2.getString("first_use", null) == null) {
      SharedPreferences.Editor editor = prefs2.edit();
      editor.putString("first_use", "false");
      editor.commit();
      showSmartInitDialog();
    }
    
    initUid();
  }

    
  /**
   * Stores the path that getDialEntry returns as the third field; an empty string marks a slot
   * without a custom image.
   */
  private void saveImagePath(int index, String path) {
    SharedPreferences.Editor editor = prefs2.edit();
    editor.putString("dial_" + index + "_image", path);
    editor.commit();
  }
  

  @Override  
  public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    // Only views with a tag get a menu, and buildGrid gives each button its index as the tag. The
    // index is stored in selectedIndex before the menu is built, because onContextItemSelected and
    // later picker results rely on it. Item ids 1 to 5 must match the cases in
    // onContextItemSelected.
    if (v != null && v.getTag() != null) {
      int index = Integer.parseInt(v.getTag().toString());
      selectedIndex = index;
      
      String[] dial = getDialEntry(selectedIndex);
      menu.setHeaderTitle((index+1) + " : " + dial[0]+ "\n" + dial[1]);
      menu.add(0, 1, 1, getString(R.string.menu_config_contact_number) );
      menu.add(0, 2, 2, getString(R.string.menu_select_image) );
      menu.add(0, 3, 3, getString(R.string.menu_remove_image) );
      menu.add(0, 4, 4, getString(R.string.menu_send_sms) );
      menu.add(0, 5, 5, getString(R.string.menu_set_phone) );
    }
  }

  

  @Override  
   public boolean onCreateOptionsMenu(Menu menu) { 
  // Ids 994 to 998 stay clear of the context menu ids 1 to 5, though onMenuItemSelected matches
  // these items by title, not id.
  menu.add(0, 995, 995, getString(R.string.settings));
  menu.add(0, 994, 994, getString(R.string.menu_smart_init));
  menu.add(0, 996, 996, getString(R.string.menu_clear_settings));
  menu.add(0, 997, 997, getString(R.string.about));
  menu.add(0, 998, 998, getString(R.string.exit));
  return true;
  }
  
  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // Matches items by their localized title. Exit removes the notification before finishing.
    // Settings sets reloadOnResume so every slot is rebound on return, and reports the item as
    // unhandled. Items whose title matches none of these are passed on to onContextItemSelected.
    boolean handled = true;
    if (getString(R.string.exit).equals(item.getTitle())) {
      dismissNotification(this);
      finish();
      handled = true;
    } else if (getString(R.string.settings).equals(item.getTitle())) {
      handled = false;
      reloadOnResume = true;
      startActivity(new Intent(getApplicationContext(), SpeedDialPreferenceActivity.class));
    } else if (getString(R.string.menu_smart_init).equals(item.getTitle())) {
      showSmartInitDialog();
    } else if (getString(R.string.menu_clear_settings).equals(item.getTitle())) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.menu_clear_settings));
      builder.setMessage(getString(R.string.clear_settings_confirm));

      builder.setPositiveButton(getString(R.string.ok), new ClearButtonListener(this));
      builder.setNegativeButton(getString(R.string.cancel), new EmptyDialogListener(this));
      builder.create().show();
    } else if (getString(R.string.about).equals(item.getTitle())) {
      startActivity(new Intent(getApplicationContext(), AboutActivity.class));
    } else {
      onContextItemSelected(item);
    }
    
    return handled;
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Stops BackendService whenever this screen returns.
    stopService( new Intent( getApplicationContext(), BackendService.class));
    if (reloadOnResume) {
      updateButtonState();
    } else {
      // selectedIndex starts at 0, so on a first resume slot 0 is the one rebound.
      bindButton(buttons.get(selectedIndex), labels.get(selectedIndex), selectedIndex);
    }
  }

}
