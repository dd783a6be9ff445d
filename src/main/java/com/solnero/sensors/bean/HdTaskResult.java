package com.solnero.sensors.bean;

/* Outcome of a tracked task, as the app reports it. */
public enum HdTaskResult { Success, Fail }
