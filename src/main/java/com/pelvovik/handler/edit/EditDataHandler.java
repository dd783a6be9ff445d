package com.pelvovik.handler.edit;

/** Edit data of the editor screen and its undo steps. */
public class EditDataHandler {
}
