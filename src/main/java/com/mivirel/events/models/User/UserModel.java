/*
 * Holds a user's profile as an observable data-binding model. Each @Bindable getter gets a
 * generated BR id, and each setter stores its value, then calls notifyPropertyChanged with that id
 * so bound views re-read it. Setters must keep this store-then-notify order, or views would
 * re-read the old value.
 */
package com.mivirel.events.models.User;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.mivirel.events.BR;

public class UserModel extends BaseObservable {
    /**
     * Declared as an int, so an unset user id reads as 0 rather than null, unlike the String
     * fields.
     */
    private int UserId;
    String Title;
    String companyName;
    String email;
    String password;
    String jobTitle;
    String phone;
    String about;
    String picture;
    String linkedin;
    String isPublic;

    public void setUserId(int userId) { UserId = userId; notifyPropertyChanged(BR.userId);}
    @Bindable public int getUserId() {
        return UserId;
    }
    @Bindable public String getTitle() { return Title; }
    @Bindable public String getCompanyName() { return companyName; }
    @Bindable public String getEmail() { return email; }
    @Bindable public String getPassword() { return password; }
    @Bindable public String getJobTitle() { return jobTitle; }
    @Bindable public String getPhone() { return phone; }
    @Bindable public String getAbout() { return about; }
    @Bindable public String getPicture() { return picture; }
    @Bindable public String getLinkedin() { return linkedin; }
    public String isPublic() { return isPublic; }

    public void setTitle(String title) {
        Title = title;
        notifyPropertyChanged(BR.title);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
        notifyPropertyChanged(BR.companyName);
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(BR.email);
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(BR.password);
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
        notifyPropertyChanged(BR.jobTitle);
    }

    public void setPhone(String phone) {
        this.phone = phone;
        notifyPropertyChanged(BR.phone);
    }

    public void setAbout(String about) {
        this.about = about;
        notifyPropertyChanged(BR.about);
    }

    public void setPicture(String picture) {
        this.picture = picture;
        notifyPropertyChanged(BR.picture);
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
        notifyPropertyChanged(BR.linkedin);
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }
}
