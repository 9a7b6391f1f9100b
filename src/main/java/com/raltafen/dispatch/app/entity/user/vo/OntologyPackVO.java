/*
 * Describes a vehicle body package by model, package location and last update time, all kept as
 * plain strings. equals and hashCode both use exactly these three fields, so instances with equal
 * values act as the same element in hash sets and as the same key in hash maps.
 */
package com.raltafen.dispatch.app.entity.user.vo;

import java.io.Serializable;
import java.util.Objects;

public class OntologyPackVO implements Serializable {

    //本体型号
    private String vehicleModel;

    //包地址
    private String packUrl;

    //最后更新时间
    private String lastUpdatetime;


    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }



    public String getPackUrl() {
        return packUrl;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public String getLastUpdatetime() {
        return lastUpdatetime;
    }

    public void setLastUpdatetime(String lastUpdatetime) {
        this.lastUpdatetime = lastUpdatetime;
    }


    @Override
    public boolean equals(Object o){
        if(this==o){
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an OntologyPackVO, even when all three fields match.
        if(o==null||getClass()!= o.getClass()){
            return false;
        }
        OntologyPackVO that = (OntologyPackVO)o;
        return Objects.equals(vehicleModel,that.vehicleModel)&&Objects.equals(packUrl,that.packUrl)&&Objects.equals(lastUpdatetime,that.lastUpdatetime);
    }

    @Override
    public int hashCode(){
        // Uses the same three fields as equals, so equal objects always share a hash; Objects.hash
        // accepts null fields.
        return Objects.hash(vehicleModel,packUrl,lastUpdatetime);
    }


    @Override
    public String toString() {
        return "OntologyPackVO{" +
                "vehicleModel='" + vehicleModel + '\'' +
                ", packUrl='" + packUrl + '\'' +
                ", lastUpdatetime=" + lastUpdatetime +
                '}';
    }
}
