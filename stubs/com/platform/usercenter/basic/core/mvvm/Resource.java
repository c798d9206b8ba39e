// Stand-in for the vendor account SDK's loading-state holder (status, code, message, data).
package com.platform.usercenter.basic.core.mvvm;

import java.util.Objects;

public class Resource<T> {
    public enum Status {
        SUCCESS, ERROR, LOADING, PENDING
    }

    public final Status status;
    public final int code;
    public final String message;
    public final T data;

    private Resource(Status status, int code, String message, T data) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, 0, null, data);
    }

    public static <T> Resource<T> error(int code, String message, T data) {
        return new Resource<>(Status.ERROR, code, message, data);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, 0, null, data);
    }

    public static <T> Resource<T> pending(T data) {
        return new Resource<>(Status.PENDING, 0, null, data);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Resource)) return false;
        Resource<?> other = (Resource<?>) o;
        return status == other.status && code == other.code
                && Objects.equals(message, other.message) && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, code, message, data);
    }
}
