/*
 * Key/value pair with a String value, fixed at construction and handed to the network channel as a
 * Param; getValue returns the value typed as Object.
 */
package mtopsdk.mtop.network;

import anetwork.channel.Param;

public class DefaultStringParam implements Param {

    private String key;

    private String value;

    @Override
    public String getKey(){
        return this.key;
    }

    @Override
    public Object getValue(){
        return this.value;
    }

    public DefaultStringParam(String key,String value){
        this.key = key;
        this.value = value;
    }
}
