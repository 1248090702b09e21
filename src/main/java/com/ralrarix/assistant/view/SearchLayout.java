/*
 * Adds search-bar behaviour around an EditText. Typing updates the trimmed query and the clear
 * button, and focusing or an empty search action enters search mode by showing the cancel button.
 * A non-empty action hides the keyboard and reports the query. The cancel button's visibility
 * marks the mode, so onSearchStart and onSearchCancel fire only on entering and leaving it. Events
 * go to an optional SearchLayoutListener set through setListener.
 */
package com.ralrarix.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;

public class SearchLayout extends RelativeLayout {

  View clearButton;
  String query;
  SearchLayoutListener listener;
  EditText editor;
  private View cancelButton;
  private View searchIcon;

  /**
   * The clear button follows the raw length, while the listener gets the trimmed text. Typing two
   * spaces therefore shows the button but reports an empty query.
   */
  void onQueryTextChanged(Editable editable) {
    query = editable != null ? editable.toString().trim() : "";
    if (editable != null && editable.length() != 0) {
      clearButton.setVisibility(VISIBLE);
    } else {
      clearButton.setVisibility(GONE);
    }
    if (listener != null) {
      listener.onQueryChanged(query);
    }
  }

  /**
   * Gaining focus enters search mode; losing it only hides the keyboard and leaves the mode as it
   * is.
   */
  void onEditorFocusChanged(View view, boolean hasFocus) {
    if (hasFocus) {
      showCancelButton();
    } else {
      setKeyboardVisibility(false);
    }
  }

  /**
   * An empty or blank query, such as three spaces, enters search mode instead of reporting a
   * search.
   */
  void onSearchAction() {
    query = editor.getText().toString().trim();
    if (TextUtils.isEmpty(query)) {
      showCancelButton();
    } else {
      setKeyboardVisibility(false);
      if (listener != null) {
        listener.onSearch(query);
      }
    }
  }

  public SearchLayout(Context context) {
    this(context, null);
  }

  public SearchLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    clearButton = findViewById(R.id.clear_button);
    cancelButton = findViewById(R.id.cancel_button);
    searchIcon = findViewById(R.id.search_icon);
    editor = (EditText) findViewById(R.id.editor);
    clearButton.setVisibility(GONE);
    cancelButton.setVisibility(GONE);
    editor.addTextChangedListener(new SearchTextWatcher(this));
    editor.setOnFocusChangeListener(new FocusChangeHandler(this));
    editor.setOnEditorActionListener(new EditorActionHandler(this));
    cancelButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        resetSearch();
      }
    });
    clearButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        editor.setText("");
      }
    });
    editor.setHint(" " + getContext().getString(R.string.please_input_search_words_hint));
    // Returning false lets the EditText still handle the touch, so focus and the cursor work as
    // usual after the player is hidden.
    editor.setOnTouchListener(new OnTouchListener() {

      @Override public boolean onTouch(View v, MotionEvent event) {
        App.getPlayer().hidePlayer();
        return false;
      }
    });

    resetSearch();
  }

  public EditText getEditText() {
    return editor;
  }

  public void setListener(SearchLayoutListener listener) {
    this.listener = listener;
  }

  public void setHint(CharSequence hint) {
    editor.setHint(hint == null ? "" : hint);
  }

  final void showCancelButton() {
    // Cancel is made visible before requestFocus. If focusing leads back here, the guard then sees
    // VISIBLE and onSearchStart is not sent twice.
    if (cancelButton.getVisibility() != VISIBLE) {
      cancelButton.setVisibility(VISIBLE);
      editor.requestFocus();
      if (listener != null) {
        listener.onSearchStart();
      }
    }
  }

  public final void resetSearch() {
    // Acts only while in search mode. Focus moves to the search icon so the editor no longer holds
    // it, and the keyboard is also hidden explicitly.
    if (cancelButton.getVisibility() != GONE) {
      editor.setText("");
      cancelButton.setVisibility(GONE);
      searchIcon.requestFocus();
      setKeyboardVisibility(false);
      if (listener != null) {
        listener.onSearchCancel();
      }
    }
  }

  final void setKeyboardVisibility(boolean visibility) {
    Context context = getContext();
    // Does nothing unless the context is an Activity, since the input manager is fetched from it.
    if(context instanceof Activity) {
      InputMethodManager keyboard = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
      if (keyboard != null) {
        if (visibility) {
          keyboard.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
        } else {
          keyboard.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
      }
    }
  }
}
