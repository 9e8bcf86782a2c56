/*
 * Base RxJava observer that turns request errors into a snackbar message and an error code for
 * subclasses. onSubscribe stores the subscription once and then calls onStart. onError classifies
 * the throwable, shows a message, and reports the error through onFailure, plus onUnknownError
 * when the code is 0. Because it is also a Disposable, callers can cancel the subscription it
 * holds, and subclasses supply onNext and override the empty hooks.
 */
package info.privenix.dididh.app;

import android.content.Intent;
import android.support.design.widget.Snackbar;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.BaseResponse;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.excep.LoginException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public abstract class ErrorObserver<T> implements Observer<T>,  Disposable {
  /**
   * Holds the upstream subscription; the DISPOSED marker in it means the observer was cancelled.
   */
  final AtomicReference<Disposable> disposableRef = new AtomicReference<Disposable>();

  @Override
  public void onSubscribe(Disposable d) {
    // If a subscription is already stored, or the observer was disposed first, the incoming one is
    // disposed and onStart is skipped, so onStart runs at most once.
    if (DisposableHelper.setOnce(disposableRef, d)) {
      onStart();
    }
  }


  @Override
  public void onError(Throwable t) {
    int code;
    t.printStackTrace();
    // Login errors return early with code -1 and never reach onUnknownError.
    if(t instanceof LoginException){
      ToastUtils.getInstance()
        .setMessage(t.getMessage())
        .setAction(ApiClient.getContext().getString(R.string.to_login), view -> {
          Intent intent = new Intent(ApiClient.getContext(), LoginActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ApiClient.getContext().startActivity(intent);
        })
        .setDuration(Snackbar.LENGTH_LONG)
        .show();
      onFailure(t, -1);
      return;
    }else

    if (t instanceof HttpException) {
      //网络错误
      HttpException httpException = (HttpException) t;
      // Only a 406 response is read for an application error code and message; any other status,
      // such as 500, gives code 0 and therefore onUnknownError.
      if(httpException.code()==406){
        code = DisplayMsg(httpException);
      }else {
        code = 0;
      }
    } else if (t instanceof UnknownHostException) {
      code = -1;
      ToastUtils.getInstance()
        .setMessage(ApiClient.getContext().getString(R.string.http_ip_error))
        .setDuration(Snackbar.LENGTH_LONG)
        .show();
    } else if (t instanceof SSLHandshakeException) {
      code = -1;
      ToastUtils.getInstance()
        .setMessage("ssl链接异常, 1.国内用户请关闭代理软件, 2.国外用户请下载穿梭app使用国内代理")
        .setDuration(Snackbar.LENGTH_LONG)
        .show();
    } else {
      //未知错误
      code = -1;
      ToastUtils.getInstance()
        .setMessage(t.toString())
        .setDuration(Snackbar.LENGTH_LONG)
        .show();
    }
    // Code 0 comes from a non-406 HTTP error, a 406 body that could not be read, or a body whose
    // own code is 0.
    if(code==0 ){
      onUnknownError();
    }
    onFailure(t, code);
  }



  @Override
  public final boolean isDisposed() {
    return disposableRef.get() == DisposableHelper.DISPOSED;
  }

  @Override
  public final void dispose() {
    DisposableHelper.dispose(disposableRef);
  }

  /**
   * 出错时回调, code 为 406 响应中的错误码, 其他 HTTP 错误为 0, 其余情况为 -1
   */
  public void onFailure(Throwable e, int code) {
  }

  /**
   * Reads the error body once as UTF-8, parses it as BaseResponse, shows its message and returns
   * its code; an IOException while reading returns 0 with no message shown.
   */
  private int DisplayMsg(HttpException httpException) {
    try {
      String msg = new String(httpException.response().errorBody().bytes(), "UTF-8");
      BaseResponse baseResponse = ApiClient.getGson().fromJson(msg, BaseResponse.class);
      ToastUtils.getInstance()
        .setMessage(baseResponse.getMsg())
        .setDuration(Snackbar.LENGTH_LONG)
        .show();
      return baseResponse.getCode();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return 0;
  }

  protected void onStart() {
  }

  @Override
  public void onComplete() {

  }

  /**
   * 错误码为 0 时回调
   */
  public void onUnknownError() {
  }
}
