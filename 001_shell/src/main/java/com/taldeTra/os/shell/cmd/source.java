package com.taldeTra.os.shell.cmd;

/**
 *  Placeholder class for source command.  Dot (.) is equivalent to source
 */
public
class source {

    public String toString() 
    {
        return "source file -- execute a shell script.  \n" +
            "Note that dot (.) is a synonym for source.";
    }

}
