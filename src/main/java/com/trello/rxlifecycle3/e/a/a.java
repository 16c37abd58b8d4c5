/*
 * Publishes each activity lifecycle callback as an ActivityEvent on a BehaviorSubject and hands
 * out transformers bound to that stream, so subscriptions can be ended by the activity's own
 * lifecycle. Opening events are emitted after the superclass call, and closing events are emitted
 * before it.
 */
package com.trello.rxlifecycle3.e.a;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

public abstract class a extends AppCompatActivity implements
    LifecycleProvider<ActivityEvent> {

  /**
   * A BehaviorSubject replays the most recent event to each new subscriber, so a transformer
   * created mid-lifecycle still sees the current state.
   */
  private final io.reactivex.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

  @Override
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    return RxLifecycleAndroid.bindActivity(lifecycleSubject);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(ActivityEvent.CREATE);
  }

  @Override
  protected void onDestroy() {
    lifecycleSubject.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    lifecycleSubject.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycleSubject.onNext(ActivityEvent.RESUME);
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycleSubject.onNext(ActivityEvent.START);
  }

  @Override
  protected void onStop() {
    lifecycleSubject.onNext(ActivityEvent.STOP);
    super.onStop();
  }
}
