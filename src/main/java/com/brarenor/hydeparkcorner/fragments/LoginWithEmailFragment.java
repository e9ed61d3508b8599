package com.brarenor.hydeparkcorner.fragments;

public class LoginWithEmailFragment {
}
