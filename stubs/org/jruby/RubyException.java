// Stand-in for the Ruby host's API: a Ruby exception object (its class and message).
package org.jruby;

public class RubyException extends RubyObject {
    private String message;

    public RubyException(Ruby runtime, RubyClass metaClass) {
        super(runtime, metaClass);
    }

    void setMessage(String message) {
        this.message = message;
    }

    public String getMessageAsJavaString() {
        return message;
    }
}
