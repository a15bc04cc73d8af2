/*
 * Callback for a Task's result: onError receives Exception results, onResponse all others.
 */
package service;

public interface WebServiceResultBack<T> {

    public void onError(Exception exception);

    public void onResponse(T response);
}
