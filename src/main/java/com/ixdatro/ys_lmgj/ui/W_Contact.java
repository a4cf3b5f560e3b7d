/*
 * Lists phone contacts from the Contacts provider, lets the user search them, and adds checked
 * contacts to the local dxb_user table with user type "2". onResume and filterContacts both start
 * token-0 queries on queryHandler, whose results arrive asynchronously; showContacts installs an
 * adapter and click listener over one shared list. contactName and contactNumber are shared
 * working fields that the add loop, insertContact and showConfirmDialog all read.
 * PhoneUtils.pendingCount picks the mode at creation: 0 shows the add button, and any other value
 * hides it and relays out the list and side bar. Every exit in this class (title-bar back, back
 * key, add) removes the window overlay and closes the database before finishing.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.view.SideBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class W_Contact extends Activity implements View.OnClickListener
{
  ListView listView;
  /**
   * Rows are ContentValues with "name" and "number" keys, in list-position order; the add handler
   * reads them by position k.
   */
  List contactList;
  SideBar sideBar;
  TextView overlayText;
  List selectedItems;

  AsyncQueryHandler queryHandler;
  public ContactAdapter adapter;

  private TextView titleText;
  private ImageView backButton;
  private ViewGroup contentView;

  String[] sections;
  /**
   * contactName and contactNumber hold the contact currently being handled. The add loop
   * overwrites them for each checked row before insertContact reads them.
   */
  String sortName, contactName, contactNumber, userType = "0";

  DxbDatabaseHelper blacklistDb;

  EditText searchBox;
  Button addContactButton;
  /**
   * Keyed by list position (an autoboxed Integer), with Boolean values. The add loop unboxes the
   * entry for every position below listView.getCount(), so each of those positions needs an entry.
   */
  public Map checkedMap;
  int matchedRowId;
  HashMap checkedCache;
  Cursor matchCursor;

  Handler handler;
  ContactObserver observer;

  /**
   * Builds a fresh adapter on each call and gives the click listener the same list, so adapter
   * positions and listener lookups refer to the same rows.
   */
  void showContacts(List contacts)
  {
    this.adapter = new ContactAdapter(this, this, contacts);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new ContactItemClickListener(this, contacts));
  }

  /**
   * The message is built from the contactName and contactNumber fields, so set them before
   * calling. position is handed through to ConfirmAddListener.
   */
  final void showConfirmDialog(String title, String positiveText, String negativeText, int position)
  {
    new AlertDialog.Builder(this).setIcon(R.drawable.yslog).setTitle(title).setMessage("姓名：" + this.contactName + "\n号码：" + this.contactNumber).setPositiveButton(positiveText, new ConfirmAddListener(this, position)).setNegativeButton(negativeText, new ContactCancelAddListener(this)).show();
  }

  /**
   * Stores the current contactName and contactNumber with user type "2". The add loop calls this
   * only after a number query on dxb_user finds no row.
   */
  public void insertContact()
  {
    this.blacklistDb.insertUser(this.contactName, this.contactNumber, "2");
  }

  // Splits the lowercase input into pinyin syllables, appending the separator after each one
  public String separateChars(String input, String separator)
  {
    String result = "";
    String lower = input.toLowerCase();
    int i = 0;
    // Greedy: extends the current piece while it is still a pinyin prefix and cuts before the
    // first character that breaks it. For "nihao", if "ni" is a prefix but "nih" is not, the cut
    // at j=2 gives "ni%" and the last step adds "hao%", giving "ni%hao%". Empty input returns "".
    for (int j = 0; j < lower.length(); j++)
    {
      if (!isPinyinPrefix(lower.substring(i, j + 1)))
      {
        result = result + lower.substring(i, j) + separator;
        i = j;
      }
      if (j != -1 + lower.length())
        continue;
      result = result + lower.substring(i, j + 1) + separator;
    }
    return result;
  }

  /**
   * Spaces count as letters, and the empty string matches because the pattern allows zero
   * characters. filterContacts uses this to choose its pinyin branch.
   */
  public boolean isAlphabetic(String text)
  {
    return Pattern.compile("[ a-zA-Z]*").matcher(text).matches();
  }

  public void showDuplicateDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(R.drawable.yslog);
    builder.setTitle("不能重复添加");
    builder.setMessage(R.string.white_chongfu);
    builder.setPositiveButton("确认", new DuplicateWarningListener(this));
    builder.show();
  }

  /**
   * find() succeeds if any single character anywhere in text lies in the CJK range U+4E00 to
   * U+9FA5.
   */
  public boolean containsChinese(String text)
  {
    return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
  }

  // Checks whether the typed pinyin syllables match consecutive words of the romanized name
  public boolean matchPinyinSequence(String romanizedName, String typed)
  {
    if (romanizedName != null)
    {
      // Keeps only letters and spaces, lowercases, and collapses runs of spaces, so "Zhang San!"
      // becomes "zhang san".
      String nameWords = romanizedName.replaceAll("[^ a-zA-Z]", "").toLowerCase().replaceAll("[ ]+", " ");
      // Each typed syllable becomes a word-prefix regex. Syllables "zh" and "s" give "zh[a-zA-Z]*
      // s[a-zA-Z]* ", and splitting on spaces yields one entry per syllable.
      String pattern = separateChars(typed, "[a-zA-Z]* ");
      String[] syllables = pattern.split("[ ]");
      String[] words = nameWords.split("[ ]");
      // Slides a window of syllables.length consecutive words across the name. Each word is
      // followed by a space, matching the pattern's shape: "zhang san " matches the pattern above,
      // so the result is true.
      for (int i = 0; syllables.length + i <= words.length; i++)
      {
        String window = "";
        for (int j = 0; j < syllables.length; j++)
          window = window + words[i + j] + " ";
        if (window.matches(pattern))
          return true;
      }
      return false;
    }
    return false;
  }

  public void showBlacklistedDialog()
  {
    new AlertDialog.Builder(this).setIcon(R.drawable.yslog).setTitle("已在黑名单").setMessage(R.string.white_chong_black).setPositiveButton(R.string.queding, new BlacklistConfirmListener(this)).setNegativeButton(R.string.quxiao, new ContactBlacklistCancelListener(this)).show();
  }

  /**
   * Binary search, so AppConfig.pinyinPrefixes must be sorted ascending by String.compareTo. The
   * input is quoted into the regex, so any typed text, such as "+" or "(", is matched literally.
   */
  public boolean isPinyinPrefix(String text)
  {
    boolean found = false;
    int i = 0;
    int j = -1 + AppConfig.pinyinPrefixes.length;
    while (i <= j)
    {
      int k = i + (j - i) / 2;
      // A hit means some entry starts with text. Otherwise compareTo steers the search: entries
      // that begin with text sort at or after text, so a smaller entry moves i past k.
      if (AppConfig.pinyinPrefixes[k].matches(Pattern.quote(text) + "[a-zA-Z]*"))
      {
        found = true;
        break;
      }
      if (AppConfig.pinyinPrefixes[k].compareTo(text) < 0)
        i = 1 + k;
      else
        j = -1 + k;
    }
    return found;
  }

  /**
   * Returns the uppercased first non-blank character of sortKey when it is an ASCII letter, and
   * "#" otherwise, including for null or blank keys. For "  li si" the result is "L".
   */
  final String getFirstLetter(String sortKey)
  {
    String letter;
    if (sortKey == null)
      letter = "#";
    else if (sortKey.trim().length() == 0)
    {
      letter = "#";
    }
    else
    {
      String first = sortKey.trim().substring(0, 1);
      char c = first.charAt(0);
      if (!Pattern.compile("^[A-Za-z]+$").matcher(String.valueOf(c)).matches())
        letter = "#";
      else
        letter = String.valueOf(c).toUpperCase();
    }
    return letter;
  }

  private void initOverlay()
  {
    // Inflated with no parent because it is added straight to the WindowManager, not to the
    // activity's layout.
    this.overlayText = ((TextView)LayoutInflater.from(this).inflate(R.layout.overlay, null));
    // Starts invisible. It is shown only while the side bar is touched.
    this.overlayText.setVisibility(View.INVISIBLE);
    // Wrap-content application window, neither focusable nor touchable, so the list below still
    // gets input.
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
    ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).addView(this.overlayText, layoutParams);
  }

  /**
   * The overlay lives in the WindowManager, not in the activity's view tree, so it must be removed
   * explicitly before the activity finishes.
   */
  final void removeOverlay()
  {
    WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    if (windowManager != null)
      windowManager.removeView(this.overlayText);
  }

  /**
   * Null or empty text does nothing. Otherwise a new query starts, and the current adapter may be
   * refreshed at once.
   */
  final void filterContacts(String text)
  {
    if ((text != null) && (!text.equals("")))
    {
      Uri uri = Phone.CONTENT_URI;
      String[] projection = { "_id", Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key" };
      String separated = separateChars(text, "%");
      String selection = "data1 like ? or display_name like ? or sort_key like ?";
      // The arguments are bound, so quotes in text cannot change the SQL, but % and _ typed by the
      // user still act as LIKE wildcards. The sort_key argument uses separateChars, so "nihao" can
      // become "%ni%hao%%".
      String[] selectionArgs = { "%" + text + "%", "%" + text + "%", "%" + separated + "%" };
      // Same token, projection and sort order as onResume. Results arrive later through the
      // handler's callback.
      this.queryHandler.startQuery(0, null, uri, projection, selection, selectionArgs, "sort_key COLLATE LOCALIZED asc");
      // Refreshes the current adapter at once when text is not purely letters. For alphabetic
      // text, it refreshes when sortName holds Chinese and the typed syllables match its words,
      // or, failing the Chinese check, when contactName starts with text. It uses whatever
      // sortName and contactName hold at this moment.
      boolean refresh;
      if (!isAlphabetic(text))
      {
        refresh = true;
      }
      else
      {
        refresh = containsChinese(this.sortName);
        if (refresh)
        {
          refresh = matchPinyinSequence(this.sortName, text.replaceAll(" ", ""));
        }
        else
        {
          if ((this.contactName == null) || (!this.contactName.startsWith(text)))
            refresh = false;
          else
            refresh = true;
        }
      }
      if (refresh)
      {
        this.adapter.notifyDataSetChanged();
        this.listView.invalidate();
      }
    }
  }

  private void initSearchBox()
  {
    this.searchBox = ((EditText)findViewById(R.id.edit_search));
    this.searchBox.addTextChangedListener(new SearchTextWatcher(this));
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      break;
    // Resets pendingCount only from 1 to 0, so the next onCreate shows the add-contact title and
    // button; other values are left as they are.
    case R.id.title_bar_back:
      removeOverlay();
      this.blacklistDb.close();
      if (PhoneUtils.pendingCount == 1)
        PhoneUtils.pendingCount = 0;
      finish();
      break;
    // Counts dxb_user rows before and after the loop to learn how many inserts took effect. The
    // success toast appears only when added plus existing equals selectedItems.size(): for
    // example, 3 selected, 1 already stored and 2 inserted give 2 + 1 = 3. The activity closes
    // either way.
    case R.id.button_addContact:
      if (this.selectedItems == null)
      {
        Toast.makeText(this, "没有选中项！", Toast.LENGTH_SHORT).show();
      }
      else if (this.selectedItems.size() == 0)
      {
        Toast.makeText(this, "没有选中项！", Toast.LENGTH_SHORT).show();
      }
      else
      {
        Cursor countCursor = this.blacklistDb.queryTable("dxb_user");
        int beforeCount = countCursor.getCount();
        countCursor.close();
        int existing = 0;
        // Visits every list position and acts only on those whose checkedMap value is true.
        for (int k = 0; k < this.listView.getCount(); k++)
          if (((Boolean)this.checkedMap.get(k)).booleanValue())
          {
            this.contactName = ((ContentValues)this.contactList.get(k)).getAsString("name");
            this.contactNumber = ((ContentValues)this.contactList.get(k)).getAsString("number");
            // sqlEscapeString turns the number into a quoted SQL literal. The condition ignores
            // user_type, so a number stored under any type counts as existing and is not inserted
            // again.
            this.matchCursor = this.blacklistDb.queryByCondition("dxb_user", "user_number==" + DatabaseUtils.sqlEscapeString(String.valueOf(this.contactNumber)), "_id asc");
            if (this.matchCursor.getCount() == 0)
              insertContact();
            else
              existing++;
            this.matchCursor.close();
          }
        countCursor = this.blacklistDb.queryTable("dxb_user");
        int added = countCursor.getCount() - beforeCount;
        countCursor.close();
        if (added + existing == this.selectedItems.size())
          Toast.makeText(this, "添加成功！", Toast.LENGTH_SHORT).show();
        removeOverlay();
        this.blacklistDb.close();
        finish();
      }
      break;
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Removes the title bar; must come before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater inflater = getLayoutInflater();
    this.contentView = ((ViewGroup) inflater.inflate(R.layout.contact_mode, null));
    FrameLayout frameLayout = (FrameLayout)this.contentView.findViewById(R.id.created);
    LinearLayout commonBar = (LinearLayout)inflater.inflate(R.layout.common_fragment_title_bar, null);

    this.titleText = ((TextView)commonBar.findViewById(R.id.title_bar_title));
    this.backButton = ((ImageView)commonBar.findViewById(R.id.title_bar_back));
    this.backButton.setOnClickListener(this);
    // pendingCount 0 is the add-contact mode. Any other value uses the R.string.pyfx title.
    if (PhoneUtils.pendingCount == 0)
      this.titleText.setText(R.string.black_add_contact);
    else
      this.titleText.setText(R.string.pyfx);
    frameLayout.addView(commonBar);
    setContentView(this.contentView);
    this.blacklistDb = new DxbDatabaseHelper(this);
    this.listView = ((ListView)findViewById(R.id.list_view));
    this.sideBar = ((SideBar)findViewById(R.id.bar_listview));
    this.sideBar.setOnTouchingLetterChangedListener(new SideBarTouchListener(this));
    this.queryHandler = new ContactQueryHandler(this, getContentResolver());
    this.checkedCache = new HashMap();
    this.handler = new Handler();
    this.observer = new ContactObserver(this);
    // Watches the whole contacts authority, descendants included; onDestroy unregisters this
    // observer.
    getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, this.observer);
    initOverlay();
    this.addContactButton = ((Button)findViewById(R.id.button_addContact));
    this.addContactButton.setOnClickListener(this);
    if (PhoneUtils.pendingCount == 0)
    {
      this.addContactButton.setVisibility(View.VISIBLE);
    }
    else
    {
      this.addContactButton.setVisibility(View.GONE);
      LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      listParams.setMargins(0, 0, 0, 0);
      this.listView.setLayoutParams(listParams);
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      int screenWidth = dm.widthPixels;
      float density = getResources().getDisplayMetrics().density;
      // 30dp bar width, converted with +0.5 rounding. At density 2.0 this is 60px wide, placed at
      // left margin screenWidth - 60 (1020 on a 1080px screen) and 86px (43dp) from the top.
      RelativeLayout.LayoutParams sideParams = new RelativeLayout.LayoutParams((int)(0.5f + 30.0F * density), RelativeLayout.LayoutParams.MATCH_PARENT);
      sideParams.setMargins(screenWidth - (int)(density * 30.0F + 0.5F), (int)(density * 43.0F + 0.5F), 0, 0);
      this.sideBar.setLayoutParams(sideParams);
    }
    initSearchBox();
  }

  /**
   * Same cleanup as the title-bar back button; the event still goes to super afterwards.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      removeOverlay();
      this.blacklistDb.close();
      if (PhoneUtils.pendingCount == 1)
        PhoneUtils.pendingCount = 0;
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Unregisters the observer added in onCreate; the overlay and database are released on the exit
   * paths instead.
   */
  protected void onDestroy()
  {
    getContentResolver().unregisterContentObserver(this.observer);
    super.onDestroy();
  }

  /**
   * Reloads every phone row (no selection) each time the activity comes to the front, sorted by
   * sort_key with localized collation.
   */
  protected void onResume()
  {
    super.onResume();
    Uri uri = Phone.CONTENT_URI;
    String[] projection = { "_id", Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key" };
    this.queryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
  }
}
