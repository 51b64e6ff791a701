/*
 * An EditText whose text can be shown and selected but never typed into. It is not editable by
 * default, never reports itself as an input method target and supplies no InputConnection. On API
 * levels above 10 the text is also made selectable.
 */
package cn.ralvonex.bbs.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class MyEditText extends EditText
{
  public MyEditText(Context context)
  {
    super(context);
    setupSelectable();
  }

  public MyEditText(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    setupSelectable();
  }

  public MyEditText(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    setupSelectable();
  }

  private void setupSelectable() {
    // setTextIsSelectable exists only from API 11, so older devices skip the call.
    if (Build.VERSION.SDK_INT > 10)
      setTextIsSelectable(true);
  }

  @Override
  protected boolean getDefaultEditable()
  {
    return false;
  }

  @Override
  public boolean isInputMethodTarget()
  {
    return false;
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo editorInfo)
  {
    return null;
  }
}
