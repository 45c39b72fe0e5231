// Stand-in for the Ruby host's API: a Ruby exception travelling as a Java exception.
package org.jruby.exceptions;

import org.jruby.RubyException;

public class RaiseException extends RuntimeException {
    private final RubyException exception;

    public RaiseException(RubyException exception) {
        super(exception.getMetaClass().getName() + ": " + exception.getMessageAsJavaString());
        this.exception = exception;
    }

    public RubyException getException() {
        return exception;
    }
}
