/*
 * Handles "print" calls on a printer object, creating and registering its Printer on first use
 * together with Cancel, Error and Success listens. The job name comes from the "jobName" property,
 * else from the activity label, else from the library name, and "outputType" selects both color
 * and scale mode. URLs starting with "file:" are printed directly with a required content type,
 * while other URLs are fetched and printed by PrintFromUrlAsyncTask. Below KitKat no printing
 * happens and an error is reported through Printer.notifyError.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.nativeaccess.PrintFromUrlAsyncTask;
import com.eclipsesource.tabris.android.internal.toolkit.nativeaccess.Printer;
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

@TargetApi( Build.VERSION_CODES.KITKAT )
public class PrinterOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.Printer";

  public static final String PROP_CONTENT_TYPE = "contentType";
  public static final String METHOD_PRINT = "print";

  public PrinterOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public Object call( CallOperation operation ) {
    ValidationUtil.validateCallOperation( operation );
    // Any other method is ignored and null is returned.
    if( operation.getMethod().equals( METHOD_PRINT ) ) {
      Properties properties = operation.getProperties();
      // The printer and job name are resolved before the version check, so the printer is created
      // and the job name is available even on devices that cannot print.
      Printer printer = getPrinter( operation );
      String jobName = createJobName( properties );

      if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
        print( printer, jobName, properties );
      } else {
        Printer.notifyError( getActivity(),
                             jobName,
                             "Printing is not supported on this device. Printing requires at least Android version 4.4 (KitKat)." );
      }
    }
    return null;
  }

  private Printer getPrinter( CallOperation operation ) {
    // Created on the first print call for this target rather than on a create operation.
    Printer printer = getObjectRegistry().getObject( operation.getTarget(), Printer.class );
    if( printer == null ) {
      printer = createPrinter( operation );
    }
    return printer;
  }

  private Printer createPrinter( CallOperation operation ) {
    Printer printer = new Printer( getActivity() );
    // Registered under this operator's TYPE, and the Cancel, Error and Success listens are added
    // only once, when the printer is created.
    getObjectRegistry().register( operation.getTarget(), printer, TYPE );
    RemoteObject remoteObject = getActivity().getRemoteObject( operation.getTarget() );
    remoteObject.addListen( "Cancel" );
    remoteObject.addListen( "Error" );
    remoteObject.addListen( "Success" );
    return printer;
  }

  private String createJobName( Properties properties ) {
    String jobName;
    jobName = properties.getString( "jobName" );
    if( jobName == null ) {
      int titleResId = ThemeUtil.getActivityLabelResId( getActivity() );
      // A resource id of 0 means the activity has no label, so the library name is used instead.
      if( titleResId == 0 ) {
        jobName = getActivity().getString( R.string.library_name );
      } else {
        jobName = getActivity().getString( titleResId );
      }
    }
    return jobName;
  }

  void print( Printer printer, String jobName, Properties properties ) {
    // url is required; the file check trims it first, so a value such as "  file:/sdcard/doc.pdf"
    // is printed directly.
    String url = properties.getStringChecked( "url" );
    PrintAttributes printAttributes = createPrintAttributes( getColorMode( properties ) );
    int scaleMode = getScaleMode( properties );
    // The file name is derived for both paths, not only for downloads.
    String fileName = getFileName( url, jobName );
    if( url.trim().startsWith( "file:" ) ) {
      String contentType = properties.getStringChecked( PROP_CONTENT_TYPE );
      printer.print( url,
                     contentType,
                     fileName,
                     jobName,
                     printAttributes,
                     scaleMode );
    } else {
      executeAsyncTask( printer, jobName, url, printAttributes, scaleMode, fileName );
    }
  }

  private String getFileName( String url, String jobName ) {
    Uri uri = Uri.parse( url );
    // A URL whose path ends in /docs/report.pdf gives "report.pdf"; a URL with no path segment
    // gives null and falls back to the job name.
    String fileName = uri.getLastPathSegment();
    if( fileName == null ) {
      fileName = jobName;
    }
    return fileName;
  }

  /**
   * Only the color mode is set on the attributes; everything else is left to the builder's
   * defaults.
   */
  PrintAttributes createPrintAttributes( int colorMode ) {
    return new PrintAttributes.Builder()
      .setColorMode( colorMode )
      .build();
  }

  private int getScaleMode( Properties properties ) {
    String outputType = properties.getString( "outputType" );
    int scaleMode;
    // "photo" gives 2 (fill) and any other value, including none, gives 1 (fit); the same property
    // drives getColorMode, so "grayscale" also prints with scale 1.
    if( outputType == null || !outputType.equals( "photo" ) ) {
      scaleMode = 1; // scale to fit
    } else {
      scaleMode = 2; // scale to fill
    }
    return scaleMode;
  }

  private int getColorMode( Properties properties ) {
    String outputType = properties.getString( "outputType" );
    int colorMode;
    // Only "grayscale" selects monochrome; "photo", other values or no value print in color.
    if( outputType == null || !outputType.equals( "grayscale" ) ) {
      colorMode = PrintAttributes.COLOR_MODE_COLOR;
    } else {
      colorMode = PrintAttributes.COLOR_MODE_MONOCHROME;
    }
    return colorMode;
  }

  void executeAsyncTask( Printer printer,
                         String jobName,
                         String url,
                         PrintAttributes printAttributes,
                         int scaleMode,
                         String fileName )
  {
    // The URL is passed as the task's execute argument, while the other values go through the
    // constructor.
    new PrintFromUrlAsyncTask( getActivity(), printer, jobName, printAttributes, fileName, scaleMode ).execute( url );
  }

}
