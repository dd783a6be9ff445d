package com.solnero.sensors.bean;

/* Outcome of a tracked payment, as the app reports it. */
public enum HdPaymentResult { Success, Fail }
