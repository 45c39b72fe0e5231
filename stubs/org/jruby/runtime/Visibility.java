// Stand-in for the Ruby host's API: method visibility.
package org.jruby.runtime;

public enum Visibility { PUBLIC, PROTECTED, PRIVATE }
