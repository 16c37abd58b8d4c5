/*
 * Mirrors every dialog-fragment lifecycle callback, including view creation and destruction, as a
 * FragmentEvent on one BehaviorSubject that all three provider methods read from. Setup callbacks
 * (attach, create, view created, start, resume) emit after calling super. Teardown callbacks
 * (pause, stop, destroy view, destroy, detach) emit before it, so observers react while the
 * fragment and its view are still intact.
 */
package com.trello.rxlifecycle3.e.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;

/**
 * A version of {@link AppCompatDialogFragment} that adds some helpful lifecycle methods and automatically provides
 * lifecycle handling methods.
 */
public abstract class b extends AppCompatDialogFragment implements
    LifecycleProvider<FragmentEvent> {

  /**
   * Holds only the latest FragmentEvent for late subscribers; every callback below pushes into it,
   * and nothing here completes it.
   */
  private final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

  @Override
  public final Observable<FragmentEvent> lifecycle() {
    // hide() wraps the subject, so callers can observe events but cannot cast the result back and
    // emit their own.
    return lifecycleSubject.hide();
  }

  @Override
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    return RxLifecycleAndroid.bindFragment(lifecycleSubject);
  }

  @Override
  public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
    // The returned transformer ends the upstream once the subject emits the given event, whichever
    // event was current when binding.
    return RxLifecycle.bindUntilEvent(this.lifecycleSubject, event);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    lifecycleSubject.onNext(FragmentEvent.ATTACH);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(FragmentEvent.CREATE);
  }

  @Override
  public void onDestroy() {
    lifecycleSubject.onNext(FragmentEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    lifecycleSubject.onNext(FragmentEvent.DETACH);
    super.onDetach();
  }

  @Override
  public void onPause() {
    lifecycleSubject.onNext(FragmentEvent.PAUSE);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleSubject.onNext(FragmentEvent.RESUME);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleSubject.onNext(FragmentEvent.START);
  }

  @Override
  public void onStop() {
    lifecycleSubject.onNext(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
  }
}
