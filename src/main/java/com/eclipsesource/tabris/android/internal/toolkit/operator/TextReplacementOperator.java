package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.TextReplacement;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.List;

/**
 * Operator for "tabris.TextReplacement": "replacements" [[key, value], ...]; a Text offers them as
 * completions once its "textReplacement" names this object.
 */
public class TextReplacementOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.TextReplacement";

  public TextReplacementOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( String target, String type, Properties properties ) {
    getObjectRegistry().register( target, new TextReplacement(), type );
    set( target, properties );
  }

  @Override
  public void set( String target, Properties properties ) {
    List<List<String>> replacements = properties.getMatrix( "replacements", String.class );
    if( replacements != null ) {
      List<TextReplacement.Entry> entries = findObjectById( target, TextReplacement.class ).getEntries();
      entries.clear();
      for( List<String> replacement : replacements ) {
        entries.add( new TextReplacement.Entry( replacement.get( 0 ), replacement.get( 1 ) ) );
      }
    }
  }

  @Override
  public void destroy( String target ) {
    getObjectRegistry().unregister( target );
  }
}
