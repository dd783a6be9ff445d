package com.bravotra.googlelib.entity.response;

/* Answer to a receipt upload. */
public class PaygoogleinnerResponse extends BaseResp {
}
