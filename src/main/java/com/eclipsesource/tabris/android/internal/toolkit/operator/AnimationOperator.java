/*
 * Runs property animations on widget views for remote Animation objects. Each target gets an
 * Animation that merges every created and set property batch. "start" reads those merged values,
 * builds an ObjectAnimator for the target view and starts it, with the Animation as the animator's
 * listener forwarding Start and Completion. Cancelling or destroying stops the latest animator.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.ArrayList;
import java.util.List;

/**
 * Operator for "tabris.Animation": animates the "target" widget to the "properties" opacity and
 * transform (rotation in radians, scaleX, scaleY, translationX and translationY in dp) with
 * duration, delay (ms), repeat, reverse and easing ("linear", "ease-in", "ease-out",
 * "ease-in-out"). "start" and "cancel" run and stop it; it sends "Start" and "Completion".
 */
public class AnimationOperator extends AbstractObjectOperator<AnimationOperator.Animation> {

  public static final String TYPE = "tabris.Animation";

  public AnimationOperator( TabrisActivity activity ) {
    super( activity, Animation.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected Animation createObject( String target, Properties properties ) {
    // Keeps the target id so that later notifications can look up the remote object.
    return new Animation( target );
  }

  @Override
  protected void applyProperties( Animation animation, Properties properties ) {
    // Merges each batch into the one Properties that start reads.
    animation.properties.add( properties.getAll() );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    Animation animation = findObject( target );
    if( "start".equals( method ) ) {
      // Each start builds a new animator and stores it in the field, so cancel and destroy reach
      // only the latest one.
      animation.start();
    } else if( "cancel".equals( method ) && animation.animator != null ) {
      animation.animator.cancel();
    }
    return null;
  }

  @Override
  protected void destroyObject( Animation animation ) {
    if( animation.animator != null ) {
      // Cancelling fires onAnimationEnd, but destroy has already unregistered the id, so no
      // Completion is sent.
      animation.animator.cancel();
    }
  }

  class Animation extends AnimatorListenerAdapter {

    private final String id;
    private final Properties properties = new Properties();
    private ObjectAnimator animator;

    Animation( String id ) {
      this.id = id;
    }

    void start() {
      // The target view is resolved when start runs, so "target" may be set after create.
      View view = findObjectById( properties.getStringChecked( "target" ), View.class );
      Properties values = properties.getPropertiesSafe( "properties" );
      List<PropertyValuesHolder> holders = new ArrayList<PropertyValuesHolder>();
      // Values that are not given are not animated; without "opacity" the alpha stays as it is.
      if( values.hasProperty( "opacity" ) ) {
        holders.add( PropertyValuesHolder.ofFloat( View.ALPHA, values.getFloat( "opacity" ) ) );
      }
      Properties transform = values.getProperties( "transform" );
      // Any transform animates all five values, and missing ones go to their defaults. For
      // example, {scaleX: 2} also brings rotation back to 0 and scaleY to 1.
      if( transform != null ) {
        // Radians become degrees; 1.5708 gives about 90.
        float rotation = ( float )Math.toDegrees( get( transform, "rotation", 0 ) );
        holders.add( PropertyValuesHolder.ofFloat( View.ROTATION, rotation ) );
        holders.add( PropertyValuesHolder.ofFloat( View.SCALE_X, get( transform, "scaleX", 1 ) ) );
        holders.add( PropertyValuesHolder.ofFloat( View.SCALE_Y, get( transform, "scaleY", 1 ) ) );
        // dp become pixels; 10 dp at a density factor of 2 give 20 px.
        float translationX = getWidgetToolkit().multiplyByDensityFactor( get( transform, "translationX", 0 ) );
        float translationY = getWidgetToolkit().multiplyByDensityFactor( get( transform, "translationY", 0 ) );
        holders.add( PropertyValuesHolder.ofFloat( View.TRANSLATION_X, translationX ) );
        holders.add( PropertyValuesHolder.ofFloat( View.TRANSLATION_Y, translationY ) );
      }
      animator = ObjectAnimator.ofPropertyValuesHolder( view, holders.toArray( new PropertyValuesHolder[ 0 ] ) );
      // Defaults: 250 ms duration, no delay, no repeat. A repeat of 2 plays the animation three
      // times.
      animator.setDuration( get( properties, "duration", 250 ).longValue() );
      animator.setStartDelay( get( properties, "delay", 0 ).longValue() );
      animator.setRepeatCount( get( properties, "repeat", 0 ).intValue() );
      // reverse matters only when repeat is above 0.
      animator.setRepeatMode( properties.getBooleanSafe( "reverse" ) ? ValueAnimator.REVERSE : ValueAnimator.RESTART );
      // A missing or unknown easing falls back to ease-in-out.
      animator.setInterpolator( getInterpolator( properties.getString( "easing" ) ) );
      animator.addListener( this );
      animator.start();
    }

    @Override
    public void onAnimationStart( Animator animation ) {
      notify( "Start" );
    }

    @Override
    public void onAnimationEnd( Animator animation ) {
      notify( "Completion" );
    }

    private void notify( String event ) {
      RemoteObject remoteObject = getObjectRegistry().getRemoteObject( id );
      // null once the animation was destroyed
      if( remoteObject != null ) {
        remoteObject.notify( event );
      }
    }
  }

  /**
   * Returns the default when the key is absent. Callers truncate, so a duration of 1000.7 becomes
   * 1000 ms.
   */
  private static Float get( Properties properties, String key, float defaultValue ) {
    Float value = properties.getFloat( key );
    return value == null ? Float.valueOf( defaultValue ) : value;
  }

  private static TimeInterpolator getInterpolator( String easing ) {
    // Names match exactly and are case-sensitive.
    if( "linear".equals( easing ) ) {
      return new LinearInterpolator();
    } else if( "ease-in".equals( easing ) ) {
      return new AccelerateInterpolator();
    } else if( "ease-out".equals( easing ) ) {
      return new DecelerateInterpolator();
    }
    return new AccelerateDecelerateInterpolator();
  }

}
