// Stand-in for the host platform: marks a class whose static getProperties/setProperties the config command may call.
package com.taldeTra.util;

public interface Configurable
{
}
