/*
 * Creates TextReplacement objects and fills them from the "replacements" property. Each set with
 * that key replaces the object's entries in place. A Text that names the object in its
 * "textReplacement" offers these entries as completions.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.TextReplacement;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.List;

/**
 * Operator for "tabris.TextReplacement": "replacements" [[key, value], ...]; a Text offers them as
 * completions once its "textReplacement" names this object.
 */
public class TextReplacementOperator extends AbstractObjectOperator<TextReplacement> {

  public static final String TYPE = "tabris.TextReplacement";

  public TextReplacementOperator( TabrisActivity activity ) {
    super( activity, TextReplacement.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected TextReplacement createObject( String target, Properties properties ) {
    return new TextReplacement();
  }

  @Override
  protected void applyProperties( TextReplacement textReplacement, Properties properties ) {
    // getMatrix returns null without the key, so a set that lacks "replacements" keeps the current
    // entries.
    List<List<String>> replacements = properties.getMatrix( "replacements", String.class );
    if( replacements != null ) {
      List<TextReplacement.Entry> entries = textReplacement.getEntries();
      // Clearing first makes each set a full replacement; for example, [["btw", "by the way"]]
      // leaves exactly one entry.
      entries.clear();
      for( List<String> replacement : replacements ) {
        // Every inner list needs at least a key and a value; further elements are ignored, and a
        // shorter list throws.
        entries.add( new TextReplacement.Entry( replacement.get( 0 ), replacement.get( 1 ) ) );
      }
    }
  }
}
