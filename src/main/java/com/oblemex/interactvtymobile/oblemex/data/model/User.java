/*
 * Holds a user's profile, location, devices and subscriptions. The constructor sets every field
 * except subscriptions, which stays null for objects built with it. Only instances filled another
 * way carry subscriptions. Getters return fields as stored, including the lists themselves. There
 * are no setters, so a User is changed only by building a new one.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * An app user. gender is "M" or "F"; country holds the country id as text, country2 the country
 * itself.
 */
public class User implements Serializable {

    private int id;

    private String username;

    private String first_name;

    private String last_name;

    private String email;

    private String gender;

    /**
     * Integer, not int, so an unknown age can be null; unboxing getAge() into an int then throws
     * NullPointerException.
     */
    private Integer age;

    private String phone;

    private String address;

    private String city;

    private String province;

    private String postal_code;

    /**
     * country and country2 are set separately; nothing keeps the text id in step with the Country
     * object.
     */
    private String country;

    private Country country2;

    private List<Device> devices;

    private String delivery_zone;

    private String nif;

    private List<SubscriptionResponse> subscriptions;

    /**
     * Parameter order differs from field order: nif comes second, right after id, so positional
     * callers must pass it there.
     */
    public User(int id, String nif, String username, String first_name, String last_name, String email,
                String gender, Integer age, String phone, String address, String city, String province,
                String postal_code, String country, Country country2, List<Device> devices, String delivery_zone) {
        this.id = id;
        this.nif = nif;
        this.username = username;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.gender = gender;
        this.age = age;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.province = province;
        this.postal_code = postal_code;
        this.country = country;
        this.country2 = country2;
        this.devices = devices;
        this.delivery_zone = delivery_zone;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getCountry() {
        return country;
    }

    public Country getCountry2() {
        return country2;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public String getDelivery_zone() {
        return delivery_zone;
    }

    public String getNif() {
        return nif;
    }

    public List<SubscriptionResponse> getSubscriptions() {
        return subscriptions;
    }
}
