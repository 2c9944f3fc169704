/*
 * Completion callback: code is OK (0) or Erro (-1), and data is optional.
 */
package com.cydetec.bkm.net;

public interface IActEnd<T> {
    int OK = 0;
    int Erro = -1;

    void onDone(final int code, final T data);
}
