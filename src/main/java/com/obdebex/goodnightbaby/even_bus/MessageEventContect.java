/*
 * Wraps one string flag given at construction and returns it unchanged.
 */
package com.obdebex.goodnightbaby.even_bus;

public class MessageEventContect
{
    private  String flag="";

    public MessageEventContect(String flag)
    {
        this.flag = flag;
    }

    public String getFlag()
    {
       return flag;
    }
}
