package com.trello.rxlifecycle3.e.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

/**
 * A version of {@link Fragment} that adds some helpful lifecycle methods and automatically provides
 * lifecycle handling methods.
 */
public abstract class c_2 extends Fragment implements LifecycleProvider<FragmentEvent> {

  /**
   * Setup events are handed over after super and teardown events before it. Keep that split for
   * any new callback.
   */
  private final io.reactivex.subjects.a<FragmentEvent> lifecycleSubject = io.reactivex.subjects.a.L();

  @Override
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    // bindFragment pairs each event with its opposite, so a stream bound after START ends at STOP.
    return RxLifecycleAndroid.bindFragment(lifecycleSubject);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    lifecycleSubject.e(FragmentEvent.ATTACH);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.e(FragmentEvent.CREATE);
  }

  @Override
  public void onDestroy() {
    lifecycleSubject.e(FragmentEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    lifecycleSubject.e(FragmentEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    lifecycleSubject.e(FragmentEvent.DETACH);
    super.onDetach();
  }

  @Override
  public void onPause() {
    lifecycleSubject.e(FragmentEvent.PAUSE);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleSubject.e(FragmentEvent.RESUME);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleSubject.e(FragmentEvent.START);
  }

  @Override
  public void onStop() {
    lifecycleSubject.e(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // CREATE_VIEW follows the view's creation here, and DESTROY_VIEW is sent before
    // super.onDestroyView tears it down.
    lifecycleSubject.e(FragmentEvent.CREATE_VIEW);
  }

}
